/*
 * Shows each record of GlobalData.g_jsonarray_userDetails as one page of a ViewFlipper, and
 * horizontal swipes move between pages. addView runs once in onCreate and inflates a layout per
 * record, choosing one of two layouts by the record's "bz" value. It then jumps to the page given
 * by the "index" intent extra. Touch events reach a GestureDetector whose listener is this
 * activity, and only onFling changes the page.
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

public class PersonMingXiDetailsActivity extends NoTitleActivity implements GestureDetector.OnGestureListener{

	private ViewFlipper mViewFlipper;
	private GestureDetector gestureDetector = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_ming_xi_details);
		mViewFlipper = (ViewFlipper) this.findViewById(R.id.vf_person_mingxi_details);
		// The detector reports its callbacks to this activity, which implements OnGestureListener.
		gestureDetector = new GestureDetector(this);
		// Defaults to page 0 when the caller passes no "index".
		int sindex = getIntent().getIntExtra("index", 0);
		addView(sindex);
		Button btnReturn = (Button) findViewById(R.id.btn_personmingxi_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes are fed to the detector, which in turn calls the
		// listener methods below.
		return this.gestureDetector.onTouchEvent(event);
	}

	/**
	 * A record that throws JSONException partway is never added, so the pages then no longer match
	 * array positions one to one. In that case showIndex may land on a different record.
	 */
	private void addView(int showIndex) {
		LayoutInflater mInflater = LayoutInflater.from(PersonMingXiDetailsActivity.this);
		if (GlobalData.g_jsonarray_userDetails != null) {
			int ic = GlobalData.g_jsonarray_userDetails.length();
			for (int i = 0; i < ic; i++) {
				try{
					JSONObject _json = GlobalData.g_jsonarray_userDetails.getJSONObject(i);
					// A bz value above 0 uses the income layout; 0 or a negative value uses the
					// other layout, which adds reason, type, principal and interest fields. A
					// missing "bz" throws and the record is skipped.
					if(_json.getInt("bz")>0){
						View v2 = mInflater.inflate(R.layout.vf_item_details, null);
		
						TextView tv = (TextView) v2.findViewById(R.id.tv_person_fliper_item_tradedate);
						tv.setText(_json.getString("rq"));
		
						tv = (TextView) v2.findViewById(R.id.tv_person_fliper_item_zhaiyao);
						tv.setText(_json.getString("zy"));
		
						tv = (TextView) v2.findViewById(R.id.tv_person_fliper_item_szbz);
						tv.setText("收入");
		
						tv = (TextView) v2.findViewById(R.id.tv_person_fliper_item_tradeMoney);
						// Money fields pass through Utils.fmtMicrometer, while the ratio fields
						// and "grjj" are shown as received.
						tv.setText(Utils.fmtMicrometer(_json.getString("je")));
		
						tv = (TextView) v2.findViewById(R.id.tv_person_fliper_item_gzjs);
						tv.setText(Utils.fmtMicrometer(_json.getString("gzjs")));
		
						tv = (TextView) v2.findViewById(R.id.tv_person_fliper_item_unitratio);
						tv.setText(_json.getString("dwbl"));
		
						tv = (TextView) v2.findViewById(R.id.tv_person_fliper_item_unitjje);
						tv.setText(Utils.fmtMicrometer(_json.getString("dwjj")));
		
						tv = (TextView) v2.findViewById(R.id.tv_person_fliper_item_selfration);
						tv.setText(_json.getString("grbl"));
		
						tv = (TextView) v2.findViewById(R.id.tv_person_fliper_item_selfjje);
						tv.setText(_json.getString("grjj"));
		
						tv = (TextView) v2.findViewById(R.id.tv_person_fliper_item_accountmoney);
						tv.setText(Utils.fmtMicrometer(_json.getString("ye")));
		
						mViewFlipper.addView(v2);
					}else{
						View v2 = mInflater.inflate(R.layout.vf_item_zq_details, null);
						
						TextView tv = (TextView) v2.findViewById(R.id.tv_person_fliper_zq_item_tradedate);
						tv.setText(_json.getString("rq"));
		
						tv = (TextView) v2.findViewById(R.id.tv_person_fliper_zq_item_zhaiyao);
						tv.setText(_json.getString("zy"));
		
						tv = (TextView) v2.findViewById(R.id.tv_person_fliper_zq_item_szbz);
						// A fixed label marks this layout's records, just as the income branch
						// sets its own label.
						tv.setText("支出");
		
						tv = (TextView) v2.findViewById(R.id.tv_person_fliper_zq_item_tradeMoney);
						tv.setText(Utils.fmtMicrometer(_json.getString("je")));
						
						tv = (TextView) v2.findViewById(R.id.tv_person_fliper_zq_item_zqreason);
						tv.setText(_json.getString("zqyy"));
						
						tv = (TextView) v2.findViewById(R.id.tv_person_fliper_zq_item_zqtype);
						tv.setText(_json.getString("zqlx"));
						
						tv = (TextView) v2.findViewById(R.id.tv_person_fliper_zq_item_zqbenjin);
						tv.setText(Utils.fmtMicrometer(_json.getString("zqbj")));
						
						tv = (TextView) v2.findViewById(R.id.tv_person_fliper_zq_item_zqlixi);
						tv.setText(Utils.fmtMicrometer(_json.getString("zqlixi")));
						
						tv = (TextView) v2.findViewById(R.id.tv_person_fliper_zq_item_accountmoney);
						tv.setText(Utils.fmtMicrometer(_json.getString("ye")));
						
						mViewFlipper.addView(v2);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// ViewAnimator wraps an out-of-range index: with 5 pages, index 7 shows page 0 and
			// index -1 shows page 4. With a null array nothing is added and no page is selected.
			mViewFlipper.setDisplayedChild(showIndex);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only horizontal direction counts and velocity is ignored. A finger moving left (start x
		// greater than end x) shows the next page, moving right shows the previous one, and equal
		// x returns false. The animations are set before each move because the direction can
		// change between flings.
		if (e1.getX() > e2.getX()) {
			mViewFlipper.setInAnimation(getApplicationContext(), R.anim.push_left_in);
			mViewFlipper.setOutAnimation(getApplicationContext(), R.anim.push_left_out);
			// showNext and showPrevious wrap, so swiping past the last page returns to the first.
			mViewFlipper.showNext();
			return true;
		} else if (e1.getX() < e2.getX()) {
			mViewFlipper.setInAnimation(getApplicationContext(), R.anim.push_right_in);
			mViewFlipper.setOutAnimation(getApplicationContext(), R.anim.push_right_out);
			mViewFlipper.showPrevious(); 
			return true;
		} else {
			return false;
		}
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
	
	@Override
	protected void onResume() {
		super.onResume();
		// The screen is closed on any resume after the session has timed out.
		if (GlobalData.isSessionTimeOut()) {
			this.finish();
		}
	}
}
