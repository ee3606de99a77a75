/*
 * Lists withdrawal records from the server, kept in the static GlobalData.g_jsonarray_tiquarr so a
 * revisit needs no request. initParams replaces the shared base request with a "gr_tqcx" call
 * covering the last twelve months, page 1 of 10 rows, plus the stored session id. Replies have a
 * code/msg/body envelope, and code 0 leads to body.rows being cached and bound. The query button
 * rebuilds the defaults and opens QueryConditionActivity, whose returned "response" string passes
 * through the same dispatchJson.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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

public class PersonTiQuQueryActivity extends Activity {

	Button btn_return;
	private Dialog hud;
	private ListView list = null;
	private MyAdapter myAdapter = null;
	/**
	 * Request code for the condition screen, checked in onActivityResult.
	 */
	public final static int REQUEST=1;
	
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading dialog is dismissed for every message, and only what 1011 is parsed.
			hud.dismiss();
			if (msg.what == GlobalData.G_MYSELF_GERENTIQUQUERY) {
				dispatchJson((JSONObject) msg.obj);
			}

		}
	};
	/**
	 * Shows the reason as a long toast, closes the dialog and ends the screen.
	 */
	private void onClose(String reason) {
		Toast.makeText(this, reason, Toast.LENGTH_LONG).show();
		if (hud != null) {
			hud.hide();
			hud.dismiss();
		}
		finish();
	}
	/**
	 * A missing "rows" key is only logged, so the cache keeps its previous value. The declared
	 * throws never reaches callers because the exception is caught here.
	 */
	private void doPackage(JSONObject _json) throws JSONException {
		try {
			GlobalData.g_jsonarray_tiquarr = _json.getJSONArray("rows");
			System.out.println(GlobalData.g_jsonarray_tiquarr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doJsonData();
	}

	/**
	 * Code 0 means success. Any other code shows the server's "msg" and closes the screen; if
	 * "msg" is also missing, the exception is only logged and the screen stays open.
	 */
	private void dispatchJson(JSONObject _json) {
		if (_json == null) {
			this.onClose("获取数据错误");
		} else {
			try {
				GlobalData.updateLastTime();
				int iret = _json.getInt("code");
				switch (iret) {
				case 0:
					// The records sit one level down, in body.rows, unlike the flat flag/response
					// reply of the other list screen.
					JSONObject json = _json.getJSONObject("body");
					this.doPackage(json);
					break;
				default:
					this.onClose(_json.getString("msg"));
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.activity_person_ti_qu_query);

		this.hud = Utils.createLoadingDialog(this, "正在获取数据，请稍后····" );

		Button btn_return = (Button) this.findViewById(R.id.btn_tiqu_return);
		btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hud != null) {
					hud.hide();
					hud.dismiss();
				}
				finish();
			}
		});
		
		Button btn_tiqu_morequery=(Button)this.findViewById(R.id.btn_tiqu_morequery);
		btn_tiqu_morequery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PersonTiQuQueryActivity.this, QueryConditionActivity.class);
				intent.putExtra("jyh", GlobalData.G_MYSELF_GERENTIQUQUERY);
				// The shared base request is reset to its defaults before the condition screen
				// opens.
				initParams();
				startActivityForResult(intent,REQUEST);
			}
		});

		list = (ListView) findViewById(R.id.lv_persontiqu_main);
		this.invoke_UserDetails();
	}

	private void invoke_UserDetails() {
		// The array is cached from an earlier visit, so no dialog is shown and no request is sent.
		if (GlobalData.g_jsonarray_tiquarr == null) {
			hud.show();
			initParams();
			DalFactory.doCommon(GlobalData.g_jsonobject_base, GlobalData.G_MYSELF_GERENTIQUQUERY, mhandler);
		} else {
			doJsonData();
		}
	}
	
	/**
	 * Builds a whole new object rather than merging, so any keys left on the old base are dropped.
	 * page and rows are sent as strings, and the session id is read from the "sessionid"
	 * preferences file, falling back to an empty string when none is stored.
	 */
	private void initParams(){
		JSONObject request=new JSONObject();
		try {
			String end,start; //截止日期，起始日期
			Calendar cal=Calendar.getInstance(Locale.CHINA);
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			end=sdf.format(cal.getTime());
			// end is formatted first because add changes the same Calendar; the range is twelve
			// months back from today.
			cal.add(Calendar.MONTH, -12);
			start=sdf.format(cal.getTime());
			JSONObject body=new JSONObject();
			body.put("end", end);
			body.put("start",start);
			body.put("page", "1");
			body.put("rows", "10");
			SharedPreferences dp=getSharedPreferences("sessionid",Context.MODE_PRIVATE);
			String ses= dp.getString("sessionid", "");
			body.put("sessionid", ses);
			request.put("body", body);
			request.put("method", "gr_tqcx");
			// Assigned last, so a failed put leaves the previous base request in place.
			GlobalData.g_jsonobject_base=request;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void doJsonData() {
		if (GlobalData.g_jsonarray_tiquarr != null) {
			myAdapter = new MyAdapter(PersonTiQuQueryActivity.this);
			list.setAdapter(myAdapter);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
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
 		if(requestCode==REQUEST && resultCode==RESULT_OK){
 			try {
				JSONObject json=new JSONObject(data.getStringExtra("response"));	
				// On success dispatchJson already installs a new adapter through doJsonData, and
				// the notify then refreshes the adapter held. A failure code closes this screen.
				dispatchJson(json);
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
 		}else{
 			// A cancelled condition screen, or any other request code, finishes this screen too.
 			finish();
 		}
 	}
	/**
	 * Reads the static array on every call instead of holding a copy, so refreshing only needs the
	 * array replaced and a notify.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Activity context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return GlobalData.g_jsonarray_tiquarr == null ? 0 : GlobalData.g_jsonarray_tiquarr.length();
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

				convertView = mInflater.inflate(
						R.layout.listview_gerentiququery_item, parent, false);
			}
			JSONArray jsonarray = GlobalData.g_jsonarray_tiquarr;
			try {
				if (jsonarray != null) {
					JSONObject _json = GlobalData.g_jsonarray_tiquarr
							.getJSONObject(position);
					// Odd rows are white and even rows list_item_bg, starting with the tinted row
					// 0.
					if (position % 2 == 1) {
						convertView.setBackgroundColor(getResources().getColor(
								R.color.white));
					} else {
						convertView.setBackgroundColor(getResources().getColor(
								R.color.list_item_bg));
					}

					TextView tv = (TextView) convertView.findViewById(R.id.tiququery_item_djztname);
					tv.setText(_json.getString("djztname"));
					tv = (TextView) convertView.findViewById(R.id.tiququery_item_zqlb);
					tv.setText(_json.getString("zqlb"));
					tv = (TextView) convertView.findViewById(R.id.tiququery_item_zqje);
					// Only the amount is formatted through Utils.fmtMicrometer; the other fields
					// are shown as received.
					tv.setText(Utils.fmtMicrometer((_json.getString("zqje"))));
					tv = (TextView) convertView.findViewById(R.id.tiququery_item_zqjsfs);
					tv.setText(_json.getString("zqjsfs"));
					tv = (TextView) convertView.findViewById(R.id.tiququery_item_djrq);
					tv.setText(_json.getString("djrq"));
					
					tv = (TextView) convertView.findViewById(R.id.tiququery_item_endtips);
					// The footer tip shows the current year on the last row only; with 10 rows,
					// position 9 matches. Other rows set it to GONE because recycled views may
					// still have it visible.
					if ((position + 1) == GlobalData.g_jsonarray_tiquarr.length()) {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy");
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
