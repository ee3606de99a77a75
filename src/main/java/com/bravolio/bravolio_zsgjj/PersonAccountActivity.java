/*
 * Shows the signed-in worker's fund account and routes grid taps to detail screens. It either
 * draws the account JSON cached in GlobalData.g_jsonobject_userInfo or shows a loading dialog and
 * sends a "gr_gjjzl" request with the stored session id. The reply arrives as a Message on
 * mhandler and goes through dispatchJson; on code 0 its "body" is cached globally and drawn by
 * doJsonData. A logout message clears GlobalData and closes the screen through the return button.
 * onResume also closes the screen once GlobalData reports the session timed out.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnodor.alipay.MyGridView;
import com.umeng.analytics.MobclickAgent;
import com.bravolio.net.DalFactory;
import com.bravolio.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:职工公积金信息
 * 
 */
public class PersonAccountActivity extends NoTitleActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener {
	/**
	 * Loading dialog created in onCreate. It is shown only while a request is pending and is
	 * dismissed by the reply, onClose, the return button or onResume.
	 */
	private Dialog hud;

	/**
	 * Assigned in onCreate before any request is sent, so the logout branch of mhandler always has
	 * a button to click.
	 */
	Button btn_return;
	private MyGridView gridview;

	static int testval = 0;

	/**
	 * Created with the no-argument constructor on the activity's thread, so dispatchJson and
	 * doJsonData touch views on the UI thread. The message code picks the branch, and any other
	 * code is ignored.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == GlobalData.G_MYSELF_QUERYUSERINFO) {
				hud.dismiss();
				// msg.obj is cast directly, so a null object reaches the error path in
				// dispatchJson.
				dispatchJson((JSONObject) msg.obj);
			} else if (msg.what == GlobalData.G_MYSELF_LOGOUT) { // Session超时
				hud.hide();
				// clear userInfo
				GlobalData.init();
				// 在这里模拟返回键
				btn_return.performClick();
			}

		}
	};

	/**
	 * Common exit for failed replies. It shows the reason as a long toast, then closes the dialog
	 * and finishes the activity.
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
	 * Caching the body globally lets invoke_UserInfo draw it without a request on the next visit,
	 * and ItemClickListener reads "hth" from the same object.
	 */
	private void doPackage(JSONObject _json) throws JSONException {
		GlobalData.g_jsonobject_userInfo = _json;
		doJsonData();
	}

	// json 数据通信协议解析
	private void dispatchJson(JSONObject _json) {
		// A null reply shows the generic error toast and closes the screen.
		if (_json == null) {
			onClose("获取数据错误");
		} else {
			try {
				// 更新最后通信时间
				GlobalData.updateLastTime();

				// "body" is read only for code 0; a reply without it is only logged.
				int iret = _json.getInt("code");
				// Example: {"code":0,"body":{...}} caches and draws the body, while any non-zero
				// code, such as {"code":3,"msg":"..."}, toasts that msg and closes the screen.
				switch (iret) {
				case 0: // 返回包含所有用户的信息的json
					doPackage(_json.getJSONObject("body"));
					break;
				default:
					onClose(_json.getString("msg"));
					break;
				}
			} catch (JSONException e) {
				// A missing "code", "body" or "msg" is only logged. The handler has already
				// dismissed the dialog, so the screen stays open with its views unfilled.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.bravolio.bravolio_zsgjj.R.layout.activity_person_account);
		// Created before invoke_UserInfo because that method shows it.
		hud = Utils.createLoadingDialog(this, "正在获取数据,请稍后...");
		btn_return = (Button) findViewById(R.id.btn_person_return);
		btn_return.setOnClickListener(this);
		try {
			// This either draws the cached account at once or starts the request.
			invoke_UserInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 触屏事件分发函数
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
	 * 初始化界面函数
	 */
	protected void initView() {

	}

	/**
	 * Fills the global account object with fixed sample values only when nothing is cached, then
	 * draws it. An existing cache is left untouched.
	 */
	private void test_data() {
		if (GlobalData.g_jsonobject_userInfo == null) {
			GlobalData.g_jsonobject_userInfo = new JSONObject();
			try {
				GlobalData.g_jsonobject_userInfo.put("zgzh", "012019000001");
				GlobalData.g_jsonobject_userInfo.put("zgxm", "张三");
				GlobalData.g_jsonobject_userInfo.put("zhzt", "正常");
				GlobalData.g_jsonobject_userInfo.put("zhye", "12090.02");
				GlobalData.g_jsonobject_userInfo.put("jcjs", "3240.00");
				GlobalData.g_jsonobject_userInfo.put("dwbl", "12.00%");
				GlobalData.g_jsonobject_userInfo.put("grbl", "12.00%");
				GlobalData.g_jsonobject_userInfo.put("dwjj", "890.00");
				GlobalData.g_jsonobject_userInfo.put("grjj", "890.00");
				GlobalData.g_jsonobject_userInfo.put("zqrq", "2016-01-23");
				GlobalData.g_jsonobject_userInfo.put("yjye", "34509.00");
				GlobalData.g_jsonobject_userInfo.put("dwzh", "01020228282");
				GlobalData.g_jsonobject_userInfo.put("dwmc", "测试单位浙江分公司舟山办事处");
				doJsonData();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取用户信息
	 * 
	 * @throws JSONException
	 */
	private void invoke_UserInfo() throws JSONException {
		// A non-null cache means an earlier reply is reused with no new request. The dialog is
		// shown only on the request path.
		if (GlobalData.g_jsonobject_userInfo == null) {
			hud.show();
			try {

				// get session info
				SharedPreferences sp = this.getSharedPreferences("sessionid",
						MODE_PRIVATE);
				// The "" default means a missing session still sends a sessionid field, just an
				// empty one.
				String ses = sp.getString("sessionid", "");
				JSONObject json = new JSONObject();
				JSONObject body = new JSONObject();
				if (ses != null)
					body.put("sessionid", ses);

				json.put("body", body);
				// Request shape: {"body":{"sessionid":...},"method":"gr_gjjzl"}.
				json.put("method", "gr_gjjzl");
				// The reply is expected on mhandler under GlobalData.G_MYSELF_QUERYUSERINFO, the
				// code its first branch matches.
				DalFactory.doCommon(json,
						GlobalData.G_MYSELF_QUERYUSERINFO,
						mhandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			doJsonData();
		}

	}

	/**
	 * Fills the account views from GlobalData.g_jsonobject_userInfo. optString with a default
	 * shows that default for a missing key instead of throwing, so every view is always set.
	 */
	private void doJsonData() {
		// 职工账号
		TextView tv = (TextView) findViewById(R.id.tv_person_zgzh);
		tv.setText(GlobalData.g_jsonobject_userInfo.optString("khh", ""));

		// 职工姓名
		TextView tv1 = (TextView) findViewById(R.id.tv_person_xm);
		tv1.setText(GlobalData.g_jsonobject_userInfo.optString("hm", "1"));

		// 账户状态
		TextView tv2 = (TextView) findViewById(R.id.tv_person_zt);
		tv2.setText(GlobalData.g_jsonobject_userInfo.optString("zt", ""));

		// 公积金余额
		TextView tv3 = (TextView) findViewById(R.id.tv_person_gjjye);
		// Amounts pass through fmtMicrometer and get a "元" suffix. The two ratios below only get
		// "%" appended.
		tv3.setText(Utils.fmtMicrometer(GlobalData.g_jsonobject_userInfo
				.optString("zhye","")) + "元");

		// 月交金额
		TextView tv4 = (TextView) findViewById(R.id.tv_person_yjje);
		// Amount example: "gze" = "890.00" goes through fmtMicrometer, and the result gets "元"
		// appended.
		tv4.setText(Utils.fmtMicrometer(GlobalData.g_jsonobject_userInfo
				.optString("gze","")) + "元");

		// 单位缴交比例(单位缴交比例,个人缴交比例)
		TextView tv5 = (TextView) findViewById(R.id.tv_person_dwjjbl);
		// Ratio example: "dwjcbl" = "12.00" shows "12.00%", and an absent key shows just "%".
		tv5.setText(GlobalData.g_jsonobject_userInfo.optString("dwjcbl","") + "%");

		TextView tv6 = (TextView) findViewById(R.id.tv_person_grjjbl);
		tv6.setText(GlobalData.g_jsonobject_userInfo.optString("grjcbl","") + "%");

		// 单位缴交金额（单位缴交金额，个人缴交金额）
		TextView tv7 = (TextView) findViewById(R.id.tv_person_unitjje);
		tv7.setText(Utils.fmtMicrometer(GlobalData.g_jsonobject_userInfo
				.optString("dwyhjje","")) + "元");

		TextView tv8 = (TextView) findViewById(R.id.tv_person_selfjje);
		tv8.setText(Utils.fmtMicrometer(GlobalData.g_jsonobject_userInfo
				.optString("gryhjje","")) + "元");

		// 上次汇缴日期（上次汇缴日期，应缴日期）
		TextView tv9 = (TextView) findViewById(R.id.tv_person_lastzqrq);
		tv9.setText(GlobalData.g_jsonobject_userInfo.optString("khrq",""));

		// 手机号码
		TextView tv10 = (TextView) findViewById(R.id.tv_person_sjhm);
		tv10.setText(GlobalData.g_jsonobject_userInfo.optString("sjhm",""));

		// 单位账号
		TextView tv11 = (TextView) findViewById(R.id.tv_person_dwzh);
		tv11.setText(GlobalData.g_jsonobject_userInfo.optString("sfz",""));

		// 调整Lay位置，往下移动10px
		ScrollView sv1 = (ScrollView) findViewById(R.id.sv_person);
		sv1.smoothScrollTo(0, 10);
	}

	/**
	 * All the gesture callbacks do nothing and return false, so this class consumes no gesture.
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
		// Only the return button is handled. It closes the dialog before finishing so no dialog is
		// left showing.
		switch (v.getId()) {
		case R.id.btn_person_return:
			if (hud != null) {
				hud.hide();
				hud.dismiss();
			}
			this.finish(); // 关闭这个Activity
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, including the return from a detail screen, so an expired
		// session closes this screen too.
		if (GlobalData.isSessionTimeOut()) {
			if (hud != null) {
				hud.dismiss();
			}
			this.finish(); // 关闭这个Activity
			return;
		}
	}

	/**
	 * Maps grid positions 0 to 8 to detail screens. Positions 0 to 2 open without a check, 3 to 5
	 * need a non-empty "hth" in the cached account object, and 6 to 8 need a non-empty "hfxyh" or
	 * "sdhfxyh" in GlobalData.g_jsonobject_base. An empty value shows a short toast and opens
	 * nothing, and other positions do nothing.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent,// The AdapterView where
						// the click happened
				View view,// The view within the AdapterView that was clicked
				int position,// The position of the view in the adapter
				long id// The row id of the item that was clicked
		) {
			// 根据点击的位置，进行判断，来引导用户使用对应的功能

			Intent intent = null;
			switch (position) {
			case 0:
				// Each case logs a MobclickAgent event and then starts its screen.
				MobclickAgent.onEvent(PersonAccountActivity.this, "btn_account_zhmx");
				intent = new Intent(PersonAccountActivity.this,
						PersonMingXiActivity.class);
				PersonAccountActivity.this.startActivity(intent);
				break;
			case 1:
				MobclickAgent.onEvent(PersonAccountActivity.this, "btn_account_btxx");
				intent = new Intent(PersonAccountActivity.this,
						PersonJiaoCunMingXi.class);
				PersonAccountActivity.this.startActivity(intent);
				break;

			case 2:
				MobclickAgent.onEvent(PersonAccountActivity.this, "btn_account_btxx");
				intent = new Intent(PersonAccountActivity.this,
						PersonTiQuQueryActivity.class);
				PersonAccountActivity.this.startActivity(intent);
				break;
			case 3:
				try {
					// getString throws when "hth" is absent. The exception is only logged and
					// nothing opens.
					String s = GlobalData.g_jsonobject_userInfo.getString("hth");
					if (s.equals("")) {
						Toast.makeText(PersonAccountActivity.this, "您目前没有贷款信息",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						// In this case the event is logged only after the check passes, while
						// cases 4 to 8 log it before checking.
						MobclickAgent.onEvent(PersonAccountActivity.this, "btn_account_dkxx");
						intent = new Intent(PersonAccountActivity.this,
								PersonContractQueryActivity.class);
						PersonAccountActivity.this.startActivity(intent);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 4:
				// Same "hth" check as case 3: a missing key is only logged, and an empty value
				// shows the toast.
				MobclickAgent.onEvent(PersonAccountActivity.this, "btn_account_hkmx");
				try {
					String s = GlobalData.g_jsonobject_userInfo.getString("hth");
					if (s.equals("")) {
						Toast.makeText(PersonAccountActivity.this, "您目前没有贷款信息",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						intent = new Intent(PersonAccountActivity.this,
								PersonDaiKuanMingXiActivity.class);
						startActivity(intent);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 5:
				MobclickAgent.onEvent(PersonAccountActivity.this, "btn_account_sydkxx");
				try {
					String s = GlobalData.g_jsonobject_userInfo.getString("hth");
					if (s.equals("")) {
						Toast.makeText(PersonAccountActivity.this, "您目前没有贷款信息",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						intent = new Intent(PersonAccountActivity.this,
								PersonFutureDaiKuanMingXiActivity.class);
						startActivity(intent);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 6:
				MobclickAgent.onEvent(PersonAccountActivity.this, "btn_account_gjjdkxx");
				try {
					// Reads GlobalData.g_jsonobject_base, not the account object. A missing
					// "hfxyh" throws and is only logged.
					String s = GlobalData.g_jsonobject_base.getString("hfxyh");
					if (s.equals("")) {
						Toast.makeText(PersonAccountActivity.this,
								"您目前没有公积金抵扣信息", Toast.LENGTH_SHORT).show();
						return;
					} else {
						intent = new Intent(PersonAccountActivity.this,
								AydkActivity.class);
						startActivity(intent);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 7:
				MobclickAgent.onEvent(PersonAccountActivity.this, "btn_account_gjjdkmx");
				try {
					String s = GlobalData.g_jsonobject_base.getString("hfxyh");
					if (s.equals("")) {
						Toast.makeText(PersonAccountActivity.this,
								"您目前没有公积金抵扣信息", Toast.LENGTH_SHORT).show();
						return;
					} else {
						intent = new Intent(PersonAccountActivity.this,
								AydkMxActivity.class);
						startActivity(intent);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 8:
				MobclickAgent.onEvent(PersonAccountActivity.this, "btn_account_sydkmx");
				try {
					// This uses its own key, "sdhfxyh", so this entry can open while positions 6
					// and 7 show their toast, and the other way round.
					String s = GlobalData.g_jsonobject_base
							.getString("sdhfxyh");
					if (s.equals("")) {
						Toast.makeText(PersonAccountActivity.this,
								"您目前没有商贷抵扣信息", Toast.LENGTH_SHORT).show();
						return;
					} else {
						intent = new Intent(PersonAccountActivity.this,
								SdAydkMxActivity.class);
						startActivity(intent);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;

			}

		}
	}

}
