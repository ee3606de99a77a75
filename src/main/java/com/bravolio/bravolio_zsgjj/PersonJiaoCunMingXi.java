/*
 * Lists rows of date, unit and personal amounts, reason and status from
 * GlobalData.g_jsonarray_jiaocunArr, and fetches them only when that shared array is null.
 * onCreate calls invoke_UserDetails. It either redraws from the cached array or builds a request
 * with initParams and sends it through DalFactory.doCommon. The reply arrives on mhandler and
 * passes through dispatchJson and doPackage before doJsonData attaches MyAdapter. The more-query
 * button opens QueryConditionActivity, and onActivityResult replaces the cached rows with the
 * reply it returns. MyAdapter reads the shared array on every call, so replacing the array and
 * notifying the adapter redraws the list.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

public class PersonJiaoCunMingXi extends NoTitleActivity {

	private ListView list = null;
	private MyAdapter myAdapter = null;
	Button btn_return;
	/**
	 * Loading dialog created in onCreate and shown only while a request from invoke_UserDetails is
	 * outstanding; the handler, onClose, the return button or a session timeout in onResume close
	 * it.
	 */
	private Dialog hud;
	/**
	 * Request code for QueryConditionActivity; onActivityResult finishes the screen for any other
	 * code or a non-OK result.
	 */
	public static final int REQUEST = 1;

	/**
	 * The loading dialog is dismissed for every message. Only what 1011, the code passed to
	 * DalFactory.doCommon, is parsed.
	 */
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hud.dismiss();
			if (msg.what == GlobalData.G_MYSELF_JIAOCUNQUERY) {
				JSONObject _json = (JSONObject) msg.obj;
				dispatchJson(_json);
			}
		}

	};

	/**
	 * Shows the reason as a long toast, closes the dialog if there is one and finishes; used for a
	 * null reply and for any nonzero code.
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
	 * Stores the body's rows array in the shared GlobalData field. If rows is missing, the
	 * exception is printed and the field keeps its previous value, so doJsonData may redraw older
	 * rows or do nothing when the field is null.
	 */
	private void doPackage(JSONObject _json) throws JSONException {
		try {
			GlobalData.g_jsonarray_jiaocunArr = _json.getJSONArray("rows");
			System.out.println(GlobalData.g_jsonarray_jiaocunArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		doJsonData();

	}

	/**
	 * Routes a parsed reply: null closes the screen, code 0 hands its body to doPackage, and any
	 * other code closes with the reply's msg text. A missing code, body or msg field is only
	 * printed, which leaves the screen open with no new rows.
	 */
	private void dispatchJson(JSONObject _json) {

		if (_json == null) {
			onClose("获取数据错误");
		} else {
			try {
				// Runs for every non-null reply, success or not, before the code is read.
				GlobalData.updateLastTime();

				int iret = _json.getInt("code");
				switch (iret) {
				case 0:// sucess
					JSONObject json = _json.getJSONObject("body");

					doPackage(json);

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
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.activity_person_jiaocun_mingxi);

		// Created once here; invoke_UserDetails shows it only when a request is sent.
		hud = Utils.createLoadingDialog(this, "正在获取数据，请稍后····");

		btn_return = (Button) findViewById(R.id.btn_jiaocun_mingxi_return);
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

		// 更多查询按钮事件
		Button more = (Button) findViewById(R.id.btn_jiaocun_mingxi_morequery);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonJiaoCunMingXi.this,
						QueryConditionActivity.class);
				intent.putExtra("jyh", 1003);
				// Rebuilds the shared GlobalData request object with this screen's method and the
				// current session id before the query screen opens.
				initParams();
				startActivityForResult(intent, REQUEST);
			}
		});
		list = (ListView) findViewById(R.id.lv_personjiaocunmingxi_main);
		invoke_UserDetails();
	}

	private void invoke_UserDetails() {

		// A non-null array from an earlier load skips the network call and is redrawn directly.
		if (GlobalData.g_jsonarray_jiaocunArr == null) {
			hud.show();
			// Must run before doCommon, which receives GlobalData.g_jsonobject_base as its
			// request.
			initParams();
			DalFactory.doCommon(GlobalData.g_jsonobject_base, GlobalData.G_MYSELF_JIAOCUNQUERY, mhandler);
		} else {
			doJsonData();
		}
	}

	/**
	 * Publishes {"method":"gr_jcmx","body":{"sessionid":...}} as GlobalData.g_jsonobject_base,
	 * reading the session id from the "sessionid" preferences file.
	 */
	private void initParams() {

		JSONObject json = new JSONObject();

		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String end = format.format(calendar.getTime());
		calendar.add(Calendar.MONTH, -12);
		String start = format.format(calendar.getTime());

		JSONObject json1 = new JSONObject();

		String ses = getSharedPreferences("sessionid", Context.MODE_PRIVATE)
				.getString("sessionid", "");

		try {
			json1.put("sessionid", ses);
			json.put("body", json1);
			json.put("method", "gr_jcmx");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		GlobalData.g_jsonobject_base = json;
	}

	/**
	 * Attaches a fresh MyAdapter only when rows exist; with a null array the list is left as it
	 * was.
	 */
	private void doJsonData() {
		if (GlobalData.g_jsonarray_jiaocunArr != null) {
			myAdapter = new MyAdapter(this);
			list.setAdapter(myAdapter);
		}
	}

	/**
	 * Keeps no rows of its own: every count and view is read from
	 * GlobalData.g_jsonarray_jiaocunArr at call time, with a null array counted as 0.
	 */
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Activity context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			if (GlobalData.g_jsonarray_jiaocunArr == null) {
				return 0;
			}
			return GlobalData.g_jsonarray_jiaocunArr.length();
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

			// Recycled views are reused, so every text, colour and visibility below must be set on
			// each call.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.listview_jiaocunmingxi_item, parent, false);
			}

			JSONArray jsonarray = GlobalData.g_jsonarray_jiaocunArr;

			try {

				if (jsonarray != null) {

					JSONObject _json = GlobalData.g_jsonarray_jiaocunArr
							.getJSONObject(position);

					// Alternates shading: odd positions white, even ones list_item_bg, so position
					// 0 is shaded and 1 is white.
					if (position % 2 == 1)// 设置背景颜色
					{
						convertView.setBackgroundColor(getResources().getColor(
								R.color.white));
					} else {
						convertView.setBackgroundColor(getResources().getColor(
								R.color.list_item_bg));
					}

					// 日期
					TextView jiaocun_item_csrq = (TextView) convertView
							.findViewById(R.id.jiaocun_item_csrq);
					jiaocun_item_csrq.setText(_json.getString("csrq"));

					// 单位缴存额
					TextView jiaocun_item_dwje = (TextView) convertView
							.findViewById(R.id.jiaocun_item_dwje);
					jiaocun_item_dwje.setText(Utils.fmtMicrometer(_json.getString(
							"dwje")));

					// 个人缴存额
					TextView jiaocun_item_grje = (TextView) convertView
							.findViewById(R.id.jiaocun_item_grje);
					jiaocun_item_grje.setText(Utils.fmtMicrometer(_json.getString(
							"grje")));

					// 缴交原因
					TextView jiaocun_item_jjyyname = (TextView) convertView
							.findViewById(R.id.jiaocun_item_jjyyname);
					jiaocun_item_jjyyname.setText(_json
							.getString("jjyyname"));

					// 状态
					TextView jiaocun_item_ztname = (TextView) convertView
							.findViewById(R.id.jiaocun_item_ztname);
					jiaocun_item_ztname.setText(_json.getString("ztname"));

					// 最后一行的提示文字
					TextView jiaocun_item_endtips = (TextView) convertView
							.findViewById(R.id.jiaocun_item_endtips);
					// Only the last row shows the footer; with 5 rows, position 4 passes since 4 +
					// 1 == 5. The text is lv_item_endtips formatted with the current four-digit
					// year.
					if (position + 1 == GlobalData.g_jsonarray_jiaocunArr.length()) {

						SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

						jiaocun_item_endtips.setText(String.format(
								getResources().getString(
										R.string.lv_item_endtips),
								sdf
										.format(new Date())));
						jiaocun_item_endtips.setBackgroundColor(getResources()
								.getColor(R.color.white));
						jiaocun_item_endtips.setVisibility(View.VISIBLE);
					} else {
						// Needed because a recycled view may come from the former last row with
						// its footer still visible.
						jiaocun_item_endtips.setVisibility(View.GONE);
					}

				}
			} catch (JSONException e) {
				// A row missing a field stops filling at that field, and the later views keep
				// whatever the recycled view held.
				e.printStackTrace();
			}

			return convertView;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// On session timeout the screen closes at once, whatever data it holds.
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
				// The raw reply string is parsed here without dispatchJson, so
				// GlobalData.updateLastTime is not called on this path.
				String response = data.getStringExtra("response");
				JSONObject json = new JSONObject(response);
				if (json.getInt("code") == 0) {
					JSONObject body = json.getJSONObject("body");
					GlobalData.g_jsonarray_jiaocunArr = body.getJSONArray("rows");
				} else {
					// Clearing the rows before onClose makes getCount return 0 if the adapter is
					// notified below while the activity finishes.
					GlobalData.g_jsonarray_jiaocunArr = null;
					onClose("访问失败，请重新登录");
				}
				// An adapter exists only if rows were attached before; otherwise doJsonData
				// creates one, or attaches nothing while the rows are null.
				if (myAdapter == null) {
					doJsonData();
				} else {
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
