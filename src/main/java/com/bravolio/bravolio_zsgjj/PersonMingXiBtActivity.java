/*
 * Shows a list of transaction records fetched from the server (date, summary, amount, balance),
 * kept in the static GlobalData.g_jsonarray_userDetails_bt so a later visit reuses it without a
 * new request. On create, an empty cache triggers a loading dialog and a six-month date range
 * written into the shared base request, which DalFactory.doCommon sends with mhandler. The reply
 * comes back through mhandler to dispatchJson, which stores the "response" array and binds the
 * adapter. The query button opens QueryConditionActivity, and its returned JSON replaces the
 * cached array. The adapter reads the static array on every call, so replacing it and notifying
 * refreshes the list.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravolio.net.DalFactory;
import com.bravolio.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonMingXiBtActivity extends NoTitleActivity {

	private ListView list = null;
	private MyAdapter myAdapter = null;
	private Dialog hud;
	/**
	 * Request code for the query-condition screen, matched in onActivityResult.
	 */
	public final static int REQUEST=1;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this activity, so
	 * replies arrive on the UI thread where views may be touched. Messages with any other what
	 * value are ignored and leave the dialog showing.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == GlobalData.G_MYSELF_BUTIEUSERDETAILS) {
				hud.dismiss();
				dispatchJson((JSONObject) msg.obj);
			}
		}
	};

	/**
	 * Used for a null reply and for a nonzero flag: it shows the reason as a long toast, closes
	 * the dialog and ends the screen.
	 */
	private void onClose(String reason) {
		Toast.makeText(PersonMingXiBtActivity.this, reason, Toast.LENGTH_LONG)
				.show();
		if (hud != null) {
			hud.hide();
			hud.dismiss();
		}
		this.finish();
	}

	/**
	 * A missing "response" key is only logged, so the static array keeps its previous value and
	 * doJsonData still runs.
	 */
	private void doPackage(JSONObject _json) {
		try {
			GlobalData.g_jsonarray_userDetails_bt = _json
					.getJSONArray("response");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doJsonData();
	}

	/**
	 * A new adapter is attached only when data exists; with a null array the list keeps whatever
	 * adapter it had, or none.
	 */
	private void doJsonData() {
		if (GlobalData.g_jsonarray_userDetails_bt != null) {
			myAdapter = new MyAdapter(PersonMingXiBtActivity.this);
			list.setAdapter(myAdapter);
		}
	}

	/**
	 * Flag 0 means success and any other flag closes the screen. A JSONException, such as a
	 * missing "flag", is only logged, so the screen stays open with the dialog already dismissed.
	 */
	private void dispatchJson(JSONObject _json) {
		if (_json == null) {
			this.onClose("获取数据错误");
		} else {
			try {
				// This runs for every non-null reply, before the flag is read, so failed replies
				// reach it too.
				GlobalData.updateLastTime();
				int iret = _json.getInt("flag");
				switch (iret) {
				case 0:
					this.doPackage(_json);
					break;
				default:
					this.onClose("访问失败，请重新登录");
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_ming_xi_bt);

		// The dialog is created here but shown only when a request is actually sent.
		hud = Utils.createLoadingDialog(PersonMingXiBtActivity.this,
				"正在获取数据,请稍后...");
		Button btnReturn = (Button) findViewById(R.id.btn_personmingxi_bt_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hud != null) {
					hud.hide();
					hud.dismiss();
				}
				finish();
			}
		});
		
		Button btn_personmingxi_bt_morequery=(Button)findViewById(R.id.btn_personmingxi_bt_morequery);
		btn_personmingxi_bt_morequery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PersonMingXiBtActivity.this, QueryConditionActivity.class);
				// Passes this screen's request code under the key "jyh". The result comes back in
				// onActivityResult as a "response" string extra.
				intent.putExtra("jyh", GlobalData.G_MYSELF_BUTIEUSERDETAILS);
				startActivityForResult(intent,REQUEST);
			}
		});

		list = (ListView) findViewById(R.id.lv_personmingxi_bt_main);

		invoke_UserDetails_bt();
	}

	/**
	 * The range ends today and starts six months earlier. If the earlier month is shorter,
	 * Calendar.add clamps the day, so a run on the 31st starts on that month's last day.
	 */
	private void invoke_UserDetails_bt() {
		if (GlobalData.g_jsonarray_userDetails_bt == null) {
			hud.show();
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {

				// endDate must be formatted before calendar.add, because add changes the same
				// Calendar that startDate is then read from. Both keys are put into the shared
				// base object, so any keys already on it are sent as well.
				GlobalData.g_jsonobject_base.put("endDate",
						sdf.format(calendar.getTime()));
				calendar.add(Calendar.MONTH, -6);
				GlobalData.g_jsonobject_base.put("startDate",
						sdf.format(calendar.getTime()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			DalFactory.doCommon(GlobalData.g_jsonobject_base, GlobalData.G_MYSELF_BUTIEUSERDETAILS, mhandler);
		} else {
			doJsonData();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This check runs on every resume, including the return from the query screen.
		if (GlobalData.isSessionTimeOut()) {
			if (hud != null) {
				hud.dismiss();
			}
			this.finish();
		}
	}
	
	@Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		super.onActivityResult(requestCode, resultCode, data);
 		// Any other outcome, including a cancelled query screen, finishes this screen as well.
 		if(requestCode==REQUEST && resultCode==RESULT_OK){
 			try {
				JSONObject json=new JSONObject(data.getStringExtra("response"));
				// A flag other than 0 clears the cache, so getCount drops to 0 and the list shows
				// empty.
				if(json.getInt("flag")==0){
		    		
		    		GlobalData.g_jsonarray_userDetails_bt = json.getJSONArray("response");
		    	}else{
		    		GlobalData.g_jsonarray_userDetails_bt = null;
		    	}
		    	// The adapter is null only when no data was bound earlier; otherwise notifying is
		    	// enough because the adapter reads the static array live.
		    	if (myAdapter == null) {
		    		doJsonData();
		    	} else {
		    		myAdapter.notifyDataSetChanged();
		    	}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
 		}else{
 			finish();
 		}
 	}

	/**
	 * Holds no copy of the data: every call reads GlobalData directly, and getItem and getItemId
	 * simply return the position.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Activity context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return GlobalData.g_jsonarray_userDetails_bt == null ? 0
					: GlobalData.g_jsonarray_userDetails_bt.length();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.listview_item, parent,
						false);
			}
			JSONArray jsonarray = GlobalData.g_jsonarray_userDetails_bt;
			try {
				if (jsonarray != null) {
					JSONObject _json = GlobalData.g_jsonarray_userDetails_bt
							.getJSONObject(position);
					// Rows are striped: row 0 gets list_item_bg, row 1 white, row 2 list_item_bg
					// again.
					if (position % 2 == 1) {
						convertView.setBackgroundColor(getResources().getColor(
								R.color.white));
					} else {
						convertView.setBackgroundColor(getResources().getColor(
								R.color.list_item_bg));
					}

					TextView tv = (TextView) convertView
							.findViewById(R.id.lv_item_date);
					tv.setText(_json.getString("jyrq"));

					tv = (TextView) convertView
							.findViewById(R.id.lv_item_zhaiyao);
					tv.setText(_json.getString("zy"));

					tv = (TextView) convertView.findViewById(R.id.lv_item_fse);
					tv.setText((_json.getString("fse")));
					// The amount is always drawn in red, whatever its sign.
					tv.setTextColor(Color.RED);

					tv = (TextView) convertView.findViewById(R.id.lv_item_ye);
					tv.setText(_json.getString("ye"));

					tv = (TextView) convertView
							.findViewById(R.id.lv_item_endtips);
					// The footer tip appears only on the last row. With 5 records, position 4
					// gives 5 == length. Other rows set it to GONE because a recycled view may
					// still have it visible.
					if ((position + 1) == GlobalData.g_jsonarray_userDetails_bt
							.length()) {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy");
						// The lv_item_endtips format string is filled with the current year.
						tv.setText(String.format(getResources().getString(
								R.string.lv_item_endtips), sdf.format(new Date())));
						tv.setBackgroundColor(getResources().getColor(
								R.color.white));
						tv.setVisibility(View.VISIBLE);
					} else {
						tv.setVisibility(View.GONE);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}
}
