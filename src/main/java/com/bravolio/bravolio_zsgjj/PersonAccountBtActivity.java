/*
 * Shows a second account record, cached in GlobalData.g_jsonobject_userInfo_bt, using the same
 * load-or-request pattern as PersonAccountActivity. If the record is cached it is drawn at once.
 * Otherwise a loading dialog is shown and GlobalData.g_jsonobject_base is sent as the request. The
 * reply, handled by mhandler, must carry flag 0 and a "response" object to be cached and drawn,
 * and any other flag closes the screen with the reply's "msg". A details button opens
 * PersonMingXiBtActivity.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.bravolio.net.DalFactory;
import com.bravolio.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:职工医保公积金账户信息
 * 
 */
public class PersonAccountBtActivity extends NoTitleActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener {
	/**
	 * 加载对话框
	 */
	private Dialog hud;

	/**
	 * Only replies tagged GlobalData.G_MYSELF_BUTIEUSERINFO are handled. There is no logout branch
	 * here, so an expired session is caught only in onResume.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == GlobalData.G_MYSELF_BUTIEUSERINFO) {
				hud.dismiss();
				dispatchJson((JSONObject) msg.obj);
			}
		}
	};

	/**
	 * Same exit as in PersonAccountActivity: long toast, dialog closed, activity finished.
	 */
	private void onClose(String reason) {
		Toast.makeText(this, reason, Toast.LENGTH_LONG).show();
		if (hud != null) {
			hud.hide();
			hud.dismiss();
		}
		this.finish(); // 关闭这个Activity
	}

	/**
	 * Caching the "response" object lets a later visit draw it without a request.
	 */
	private void doPackage(JSONObject _json) {
		GlobalData.g_jsonobject_userInfo_bt = _json;
		doJsonData();
	}

	// json 数据通信协议解析
	private void dispatchJson(JSONObject _json) {
		if (_json == null) {
			onClose("获取数据错误");
		} else {
			try {
				GlobalData.updateLastTime();
				// Example: {"flag":0,"response":{...}} is cached and drawn, any other flag toasts
				// "msg" and closes, and a reply with no "flag" is only logged.
				int iret = _json.getInt("flag");
				switch (iret) {
				case 0:
					doPackage(_json.getJSONObject("response"));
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
		setContentView(com.bravolio.bravolio_zsgjj.R.layout.activity_person_account_bt);
		hud = Utils.createLoadingDialog(this, "正在获取数据,请稍后...");
		((Button) findViewById(R.id.btn_person_bt_return)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_bt_mingxi)).setOnClickListener(this);
		// The dialog and both button listeners are set up before this call, which may show the
		// dialog.
		invoke_UserInfo_bt();
	}

	/**
	 * 触屏事件处理函数
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 触屏事件处理函数
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * 选项菜单创建函数
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

	/**
	 * 获取用户信息
	 */
	private void invoke_UserInfo_bt() {

		if (GlobalData.g_jsonobject_userInfo_bt == null) {
			hud.show();
			// Sends GlobalData.g_jsonobject_base unchanged as the request. The reply is expected
			// on mhandler under G_MYSELF_BUTIEUSERINFO.
			DalFactory.doCommon(GlobalData.g_jsonobject_base, GlobalData.G_MYSELF_BUTIEUSERINFO, mhandler);
		} else {
			doJsonData();
		}

	}

	/**
	 * Unlike PersonAccountActivity, keys are read with getString. The first missing key throws,
	 * leaves that view and every later one unfilled, and is logged under the tag "zsgjj".
	 */
	private void doJsonData() {
		try {
			// 直接处理公积金账户信息字段
			// 职工账号(个人账号，缴存人)
			TextView tv = (TextView) findViewById(R.id.tv_person_bt_zgzh);
			tv.setText(GlobalData.g_jsonobject_userInfo_bt.getString("btzh"));

			// 职工姓名
			TextView tv1 = (TextView) findViewById(R.id.tv_person_bt_xm);
			tv1.setText(GlobalData.g_jsonobject_userInfo_bt.getString("xm"));

			// 账户状态
			TextView tv2 = (TextView) findViewById(R.id.tv_person_bt_zt);
			tv2.setText(GlobalData.g_jsonobject_userInfo_bt.getString("zt"));

			// 公积金余额
			TextView tv3 = (TextView) findViewById(R.id.tv_person_bt_gjjye);
			tv3.setText(Utils.fmtMicrometer(GlobalData.g_jsonobject_userInfo_bt.getString("zhye")) + "元");

			// 月交金额
			TextView tv4 = (TextView) findViewById(R.id.tv_person_bt_yjje);
			tv4.setText(Utils.fmtMicrometer(GlobalData.g_jsonobject_userInfo_bt.getString("gze")) + "元");

			// 单位缴交比例(单位缴交比例,个人缴交比例)
			TextView tv5 = (TextView) findViewById(R.id.tv_person_bt_dwjjbl);
			// Ratio example: "dwjcbl" = "12.00" shows "12.00%".
			tv5.setText(GlobalData.g_jsonobject_userInfo_bt.getString("dwjcbl") + "%");

			TextView tv6 = (TextView) findViewById(R.id.tv_person_bt_grjjbl);
			tv6.setText(GlobalData.g_jsonobject_userInfo_bt.getString("grjcbl") + "%");

			// 单位缴交金额（单位缴交金额，个人缴交金额）
			TextView tv7 = (TextView) findViewById(R.id.tv_person_bt_unitjje);
			tv7.setText(Utils.fmtMicrometer(GlobalData.g_jsonobject_userInfo_bt
					.getString("dwyhjje")) + "元");

			TextView tv8 = (TextView) findViewById(R.id.tv_person_bt_selfjje);
			tv8.setText(Utils.fmtMicrometer(GlobalData.g_jsonobject_userInfo_bt
					.getString("gryhjje")) + "元");

			// 上次汇缴日期（上次汇缴日期，应缴日期）
			TextView tv9 = (TextView) findViewById(R.id.tv_person_bt_lastzqrq);
			tv9.setText(GlobalData.g_jsonobject_userInfo_bt.getString("sbzqrq"));

			// 单位账号
			TextView tv10 = (TextView) findViewById(R.id.tv_person_bt_dwzh);
			tv10.setText(GlobalData.g_jsonobject_userInfo_bt.getString("dwzh"));

			// 单位名称
			TextView tv11 = (TextView) findViewById(R.id.tv_person_bt_dwmc);
			tv11.setText(GlobalData.g_jsonobject_userInfo_bt.getString("dwmc"));
		} catch (JSONException e) {
			Log.d("zsgjj", "PersonAccount get json data faild");
			e.printStackTrace();
		}
	}

	/**
	 * All the gesture callbacks do nothing and return false, so no gesture is consumed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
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
	public void onClick(View v) {
		// The return button closes the dialog and finishes. The details button logs an event and
		// opens PersonMingXiBtActivity without closing this screen.
		switch (v.getId()) {
		case R.id.btn_person_bt_return:
			if (hud != null) {
				hud.hide();
				hud.dismiss();
			}
			this.finish(); // 关闭这个Activity
			break;
		case R.id.btn_bt_mingxi:
			MobclickAgent.onEvent(this, "btn_account_btmx");
			Intent intent = new Intent(PersonAccountBtActivity.this,
					PersonMingXiBtActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so coming back from the details screen after the session has
		// expired closes this screen as well.
		if (GlobalData.isSessionTimeOut()) {
			if (hud != null) {
				hud.dismiss();
			}
			this.finish(); // 关闭这个Activity
			return;
		}
	}
}
