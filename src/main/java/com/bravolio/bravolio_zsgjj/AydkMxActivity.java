/*
 * Lists monthly loan transactions, one row per entry with date, amount and summary. invoke_AydkMx
 * renders the array cached in GlobalData.g_jsonarray_aydk_mx, or else writes a six-month date
 * range into the shared base request and posts it. mhandler passes the reply to dispatchJson;
 * doPackage caches its "response" array and doJsonData attaches MySimpleAdapter. The adapter reads
 * the global array on every call, so replacing that array and calling notifyDataSetChanged
 * refreshes the list. The "more query" button opens QueryConditionActivity for a result, and
 * onActivityResult swaps in its array or closes the screen.
 */
package com.bravolio.bravolio_zsgjj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按月贷款明细
 *
 */
public class AydkMxActivity extends NoTitleActivity implements View.OnClickListener {

	private Dialog hud;

	private void onClose(String reason) {
		Toast.makeText(this, reason, Toast.LENGTH_LONG).show();
		if (hud != null) {
			hud.hide();
			hud.dismiss();
		}
		this.finish();
	}

	/**
	 * Stays null until an array has been received; onActivityResult uses this to choose between
	 * creating the adapter and notifying it.
	 */
	private MySimpleAdapter myAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aydk_mx);

		hud = Utils.createLoadingDialog(this, "正在获取数据,请稍后...");
		Button btn_return = (Button) findViewById(R.id.btn_aydk_mx_return);
		btn_return.setOnClickListener(this);

		btn_return = (Button) findViewById(R.id.btn_aydk_mx_morequery);
		btn_return.setOnClickListener(this);

		// Must be set before invoke_AydkMx, which may call doJsonData straight away with a cached
		// array.
		mlv = (ListView) findViewById(R.id.lv_aydkmx);

		invoke_AydkMx();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/*
	 * onclick方法，实现IOnclickListener接口
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_aydk_mx_return:
			if (hud != null) {
				hud.hide();
				hud.dismiss();
			}
			this.finish();
			break;
		case R.id.btn_aydk_mx_morequery:
			Intent intent = new Intent(this, QueryConditionActivity.class);
			intent.putExtra("jyh", GlobalData.G_MYSELF_ANYUEDIKOUGJJDETAILS);
			// REQUEST lets onActivityResult recognise this reply; backing out of the query screen
			// closes this screen too.
			startActivityForResult(intent, REQUEST);
			break;
		}

	}

	@SuppressLint("SimpleDateFormat")
	private void invoke_AydkMx() {
		if (GlobalData.g_jsonarray_aydk_mx == null) {
			hud.show();
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
			// 默认查询最近六个月
			try {
				// These keys go into GlobalData.g_jsonobject_base itself, so they stay on that
				// shared object for any later request built from it. Calendar.add moves back six
				// calendar months and clamps the day when the target month is shorter.
				GlobalData.g_jsonobject_base.put("endDate", sdf.format(calendar.getTime()));
				calendar.add(Calendar.MONTH, -6);
				GlobalData.g_jsonobject_base.put("startDate", sdf.format(calendar.getTime()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			DalFactory.doCommon(GlobalData.g_jsonobject_base, GlobalData.G_MYSELF_ANYUEDIKOUGJJDETAILS, mhandler);
		} else
			doJsonData();
	}

	// 明细列表
	private ListView mlv;

	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GlobalData.G_MYSELF_ANYUEDIKOUGJJDETAILS:
				hud.dismiss();
				dispatchJson((JSONObject) msg.obj);
				break;
			}
		}

	};

	/** dispatch json */
	private void dispatchJson(JSONObject _json) {
		// A null object comes from a failed request or a failed signature check; it toasts and
		// closes. Unlike AydkActivity, the whole reply goes to doPackage, which pulls out the
		// array.
		if (_json == null) {
			onClose("获取数据错误");
		} else {
			try {
				GlobalData.updateLastTime();

				int iret = _json.getInt("flag");
				switch (iret) {
				case 0:// 正确数据包
					doPackage(_json);
					break;
				default:
					onClose(_json.getString("msg"));
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/** 返回数据信息 @param _json */
	private void doPackage(JSONObject _json) {

		try {
			// A reply without a "response" array is only logged, leaving the cache unchanged and
			// the list empty.
			GlobalData.g_jsonarray_aydk_mx = _json.getJSONArray("response");
			doJsonData();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/** 渲染前台 */
	private void doJsonData() {
		// Without an array no adapter is created, so myAdapter stays null.
		if (GlobalData.g_jsonarray_aydk_mx != null) {
			myAdapter = new MySimpleAdapter(this);
			mlv.setAdapter(myAdapter);
		}
	}

	/**
	 * 自定义listview
	 * 
	 */
	private class MySimpleAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MySimpleAdapter(Activity context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the global array on each call, so after a failed query sets it to null the
			// list shows no rows.
			return GlobalData.g_jsonarray_aydk_mx == null ? 0
					: GlobalData.g_jsonarray_aydk_mx.length();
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
			// Rows may be recycled, so every field below is set again on each call, including the
			// tip's visibility.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.lv_aydy_item, parent,
						false);
			}

			if (GlobalData.g_jsonarray_aydk_mx != null) {
				// Rows alternate colours: position 0 uses aydk_mx_item_bg, position 1 white,
				// position 2 aydk_mx_item_bg again.
				if (position % 2 == 1)
					convertView.setBackgroundColor(getResources().getColor(
							R.color.white));
				else
					convertView.setBackgroundColor(getResources().getColor(
							R.color.aydk_mx_item_bg));

				try {
					JSONObject _json = GlobalData.g_jsonarray_aydk_mx
							.getJSONObject(position);

					// date
					String rq = _json.getString("jyrq");
					TextView tv = (TextView) convertView
							.findViewById(R.id.lv_aydk_item_date);
					tv.setText(rq);

					// fse
					tv = (TextView) convertView.findViewById(R.id.lv_aydk_item_fse);
					tv.setText(_json.getString("fse"));

					// zy
					tv = (TextView) convertView.findViewById(R.id.lv_aydk_item_zy);
					tv.setText(_json.getString("zy"));

					// end tips
					tv = (TextView) convertView
							.findViewById(R.id.lv_aydk_item_endtips);
					// Only the last row shows the end tip, formatted from lv_item_endtips with the
					// current four-digit year; with three rows it appears at position 2.
					if (position + 1 == GlobalData.g_jsonarray_aydk_mx.length()) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
						tv.setText(String
								.format(getResources().getString(
										R.string.lv_item_endtips),
										sdf.format(new Date())));
						tv.setBackgroundColor(getResources().getColor(
								R.color.white));
						tv.setVisibility(View.VISIBLE);
					} else {
						tv.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}
	}

	public static final int REQUEST = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code or result, such as cancelling the query screen, also finishes
		// this activity.
		if (requestCode == REQUEST && resultCode == RESULT_OK) {
			try {
				JSONObject json;
				// The query screen returns the raw reply as a JSON string. A flag other than 0
				// clears the array, so the list empties instead of keeping old rows.
				json = new JSONObject(data.getStringExtra("response"));
				if (json.getInt("flag") == 0) {
					GlobalData.g_jsonarray_aydk_mx = json.getJSONArray("response");
				} else {
					GlobalData.g_jsonarray_aydk_mx = null;
				}
				// A first result can arrive before any adapter exists, when the initial fetch
				// produced no array.
				if (myAdapter == null) {
					doJsonData();
				} else {
					myAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else
			this.finish();

	}
}
