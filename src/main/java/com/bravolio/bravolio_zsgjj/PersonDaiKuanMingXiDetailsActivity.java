/*
 * Shows each row of the shared GlobalData.g_jsonarray_userLoanDetails as its own page in a
 * ViewFlipper and lets the user fling between pages. onCreate reads the index extra (default 0)
 * and passes it to addView. addView inflates and fills one page per row, then selects the starting
 * page. Touches that reach the activity go to the GestureDetector, which calls back onFling to
 * choose the direction and animation.
 */
package com.bravolio.bravolio_zsgjj;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bravolio.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonDaiKuanMingXiDetailsActivity extends NoTitleActivity 
	implements GestureDetector.OnGestureListener	{
	
	private GestureDetector gestureDetector =null;
	private int m_position = 0;
	private ViewFlipper mViewFlipper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_dai_kuan_ming_xi_details);
		
		mViewFlipper = (ViewFlipper)findViewById(R.id.vf_person_daikuanmingxi_details);
		
		gestureDetector = new GestureDetector(this);
		
		int sindex = getIntent().getIntExtra("index", 0);
		this.addView(sindex);
		
		Button btnReturn = (Button) findViewById(R.id.btn_daikuanmingxi_details_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});

		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Only touches not consumed by child views arrive here, and the detector's result is
		// returned as the activity's result.
		return gestureDetector.onTouchEvent(event);
	}
	

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling that ends left of where it started moves to the next page, and one that ends to
		// the right moves back. ViewFlipper wraps around at both ends. Equal x positions are not
		// handled and return false.
		if (e1.getX() > e2.getX())//向左
		{
			mViewFlipper.setInAnimation(getApplicationContext(), R.anim.push_left_in);
			mViewFlipper.setOutAnimation(getApplicationContext(), R.anim.push_left_out);
			mViewFlipper.showNext();
		}
		else if (e1.getX()<e2.getX())
		{
			mViewFlipper.setInAnimation(getApplicationContext(), R.anim.push_right_in);
			mViewFlipper.setOutAnimation(getApplicationContext(), R.anim.push_right_out);
			mViewFlipper.showPrevious();
		}
		else
		{
			return false;
		}
		return true;
	
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	private void addView(int showIndex)
	{
		LayoutInflater mInflater = LayoutInflater.from(this);
		if (GlobalData.g_jsonarray_userLoanDetails!=null)
		{
		int ic = GlobalData.g_jsonarray_userLoanDetails.length();
		for (int i=0;i < ic;i++)
		{
			try {
				// Each row gets its own inflated page. A row that throws JSONException is skipped,
				// so after that page positions no longer match row positions.
				View v = mInflater.inflate(R.layout.vf_item_daikuan_details, null);
				JSONObject _json = GlobalData.g_jsonarray_userLoanDetails.getJSONObject(i);
				
				TextView tv = (TextView) v.findViewById(R.id.tv_daikuanperson_fliper_item_tradedate);
				tv.setText(_json.getString("rq"));
				
				tv = (TextView) v.findViewById(R.id.tv_daikuanperson_fliper_item_zhaiyao);
				tv.setText(_json.getString("zy"));
				
				tv = (TextView) v.findViewById(R.id.tv_daikuanperson_fliper_item_paytype);
				tv.setText(_json.getString("zffs"));
				
				tv = (TextView) v.findViewById(R.id.tv_daikuanperson_fliper_item_hkje);
				tv.setText(Utils.fmtMicrometer(_json.getString("hkje")));
				
				tv = (TextView) v.findViewById(R.id.tv_daikuanperson_fliper_item_hkbj);
				tv.setText(Utils.fmtMicrometer(_json.getString("hkbj")));
				
				tv = (TextView) v.findViewById(R.id.tv_daikuanperson_fliper_item_hklx);
				tv.setText(Utils.fmtMicrometer(_json.getString("hklx")));
				
				tv = (TextView) v.findViewById(R.id.tv_daikuanperson_fliper_item_yqfx);
				tv.setText(Utils.fmtMicrometer(_json.getString("yqfx")));
				
				tv = (TextView) v.findViewById(R.id.tv_daikuanperson_fliper_item_dqqs);
				tv.setText(_json.getString("qs"));
				
				tv = (TextView) v.findViewById(R.id.tv_daikuanperson_fliper_item_sybj);
				tv.setText(Utils.fmtMicrometer(_json.getString("sybj")));
				
				mViewFlipper.addView(v);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Runs once, after all pages are added. ViewFlipper wraps an index past the last page to
		// the first, and a negative one to the last. With a null cache no pages exist and nothing
		// is selected.
		mViewFlipper.setDisplayedChild(showIndex);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Closes the pages whenever GlobalData.isSessionTimeOut reports true on a return to the
		// foreground.
		if (GlobalData.isSessionTimeOut())
		{
			this.finish();
		}
	}

}
