/*
 * Lists entries with date, summary, amount and balance from GlobalData.g_jsonarray_userDetails,
 * and fetches them only when that shared array is null. invoke_UserDetails builds a request with
 * initParams and sends it through DalFactory.doCommon. The reply arrives on mhandler and goes to
 * dispatchJson; a zero code reaches doPackage, which stores body.rows and attaches MyAdapter
 * through doJsonData. The more-query button opens QueryConditionActivity, and the reply it returns
 * goes back through the same dispatchJson path in onActivityResult. MyAdapter reads the shared
 * array on every call.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

public class PersonMingXiActivity extends NoTitleActivity {

	private ListView list = null;
	private MyAdapter myAdapter = null;
	
	/**
	 * Loading dialog; the handler dismisses it only for the matching message, and the return
	 * button, onClose or a session timeout in onResume also close it.
	 */
	private Dialog hud;
	/**
	 * Request code for QueryConditionActivity; any other code or a non-OK result finishes the
	 * screen.
	 */
	public static final int REQUEST = 1;

	/**
	 * The dialog is dismissed only for what 1001, the code passed to DalFactory.doCommon. Other
	 * messages leave it showing.
	 */
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == GlobalData.G_MYSELF_QUERYUSERDETAILS) {
				hud.dismiss();
				JSONObject _json = (JSONObject) msg.obj;
				dispatchJson(_json);
			}
		}

	};

	private void onClose(String reason) {
		Toast.makeText(this, reason, Toast.LENGTH_LONG).show();
		if (hud != null) {
			hud.hide();
			hud.dismiss();
		}
		finish();
	}

	/**
	 * Expects the whole reply, not just its body, and reads body.rows into the shared field. A
	 * missing body or rows is printed and leaves the field unchanged before doJsonData runs.
	 */
	private void doPackage(JSONObject _json) {
		try {
			GlobalData.g_jsonarray_userDetails = _json.getJSONObject("body").getJSONArray("rows");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doJsonData();
	}

	/**
	 * Each call with non-null rows creates and attaches a new adapter, replacing any earlier one.
	 */
	private void doJsonData() {
		if (GlobalData.g_jsonarray_userDetails != null) {
			myAdapter = new MyAdapter(this);
			list.setAdapter(myAdapter);
			
		}
	}

	/**
	 * Shared by the network reply and onActivityResult: null closes the screen, code 0 stores the
	 * rows through doPackage, and any other code closes with the reply's msg text. JSON errors are
	 * only printed.
	 */
	private void dispatchJson(JSONObject _json) {

		if (_json == null) {
			onClose("获取数据错误");
		} else {
			try {
				// Runs for every non-null reply, including ones from the query screen, before the
				// code is checked.
				GlobalData.updateLastTime();

				int iret = _json.getInt("code");
				switch (iret) {
				case 0:// sucess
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_ming_xi);

		hud = Utils.createLoadingDialog(this, "正在获取数据,请稍后...");

		Button btnReturn = (Button) findViewById(R.id.btn_personmingxi_return);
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

		// 更多查询
		Button morequery = (Button) findViewById(R.id.btn_personmingxi_morequery);
		morequery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonMingXiActivity.this,
						QueryConditionActivity.class);
				// Passes under "jyh" the same constant that invoke_UserDetails uses as the message
				// code for doCommon.
				intent.putExtra("jyh", GlobalData.G_MYSELF_QUERYUSERDETAILS);
				// Refreshes the shared request object with the current session id and a fresh
				// twelve-month range before the query screen opens.
				initParams();
				startActivityForResult(intent, REQUEST);
			}
		});

		list = (ListView) findViewById(R.id.lv_personmingxi_main);
		invoke_UserDetails();
	}

	private void invoke_UserDetails() {
		// Rows cached from an earlier load are redrawn without a request.
		if (GlobalData.g_jsonarray_userDetails == null) {
			hud.show();
			initParams();
			DalFactory.doCommon(GlobalData.g_jsonobject_base, GlobalData.G_MYSELF_QUERYUSERDETAILS, mhandler);
		} else {
			doJsonData();
		}
	}

	/**
	 * Builds {"method":"gr_mxz","body":{end,start,page,rows,sessionid}} into
	 * GlobalData.g_jsonobject_base. end is today and start is the same day twelve months earlier,
	 * both as yyyy-MM-dd; page "1" and rows "10" go as strings. If a put fails, the shared object
	 * is left unchanged.
	 */
	private void initParams() {
		try {
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String end = format.format(calendar.getTime());
			// Calendar.add keeps the day of month unless the target month is shorter, in which
			// case it clamps to that month's last day.
			calendar.add(Calendar.MONTH, -12);
			String start = format.format(calendar.getTime());

			JSONObject json = new JSONObject();

			JSONObject json1 = new JSONObject();
			json1.put("end", end);
			json1.put("start", start);
			json1.put("page", "1");
			json1.put("rows", "10");
			String ses = getSharedPreferences("sessionid", Context.MODE_PRIVATE)
					.getString("sessionid", "");
			json1.put("sessionid", ses);

			json.put("body", json1);

			json.put("method", "gr_mxz");

			GlobalData.g_jsonobject_base = json;

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Keeps no rows of its own; getCount and getView read GlobalData.g_jsonarray_userDetails on
	 * every call, with a null array counted as 0.
	 */
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Activity context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return GlobalData.g_jsonarray_userDetails == null ? 0
					: GlobalData.g_jsonarray_userDetails.length();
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

			// Recycled views are reused, so every text, colour and visibility below is set on each
			// call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_item, parent,
						false);
			}

			JSONArray jsonarray = GlobalData.g_jsonarray_userDetails;

			try {

				if (jsonarray != null) {

					JSONObject _json = GlobalData.g_jsonarray_userDetails
							.getJSONObject(position);

					// Odd positions are white and even ones list_item_bg, so position 0 is shaded
					// and 1 is white.
					if (position % 2 == 1)// 设置背景颜色
					{
						convertView.setBackgroundColor(getResources().getColor(
								R.color.white));
					} else {
						convertView.setBackgroundColor(getResources().getColor(
								R.color.list_item_bg));
					}

					// 日期
					TextView ziji_item_date = (TextView) convertView
							.findViewById(R.id.lv_item_date);
					ziji_item_date.setText(_json.getString("jyrq"));

					// 摘要
					TextView ziji_item_zhaiyao = (TextView) convertView
							.findViewById(R.id.lv_item_zhaiyao);

					ziji_item_zhaiyao.setText(_json.getString("zy"));

					// 发生额
					TextView ziji_item_fse = (TextView) convertView
							.findViewById(R.id.lv_item_fse);
					ziji_item_fse.setText(Utils.fmtMicrometer(_json.getString("fse")));
					// Every amount is drawn red regardless of its value.
					ziji_item_fse.setTextColor(Color.RED);

					// 余额
					TextView ziji_item_ye = (TextView) convertView
							.findViewById(R.id.lv_item_ye);
					ziji_item_ye.setText(Utils.fmtMicrometer(_json.getString("ye")));

					// 最后一行的提示文字
					TextView ziji_item_endtips = (TextView) convertView
							.findViewById(R.id.lv_item_endtips);
					// With 10 rows, only position 9 shows the footer, filled in with the current
					// four-digit year.
					if (position + 1 == GlobalData.g_jsonarray_userDetails
							.length()) {

						SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

						ziji_item_endtips.setText(String.format(getResources()
								.getString(R.string.lv_item_endtips), sdf
								.format(new Date())));
						ziji_item_endtips.setBackgroundColor(getResources()
								.getColor(R.color.white));
						ziji_item_endtips.setVisibility(View.VISIBLE);
					} else {
						// Needed because a recycled view may still show the footer from the former
						// last row.
						ziji_item_endtips.setVisibility(View.GONE);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// On session timeout the screen closes at once.
		if (GlobalData.isSessionTimeOut()) {
			if (hud != null) {
				hud.dismiss();
			}
			finish();
			return;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 判断是否成功获取返回数据
		if (requestCode == REQUEST && resultCode == RESULT_OK) {
			try {
				String response = data.getStringExtra("response");
				JSONObject json = new JSONObject(response);
				// In dispatchJson a nonzero code toasts and finishes, and a zero code replaces the
				// rows and attaches a new adapter through doPackage.
				dispatchJson(json);
				// Notifies whichever adapter is now attached; after a successful reply that is the
				// one doJsonData just created.
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			finish();
		}
	}

}
