/*
 * Shows one loan's monthly-repayment details: the contract fields and the first borrower, plus a
 * second borrower table when the reply carries a "poxm" value. invoke_Aydk either renders the
 * reply already cached in GlobalData.g_jsonobject_aydk, or shows the loading dialog and posts
 * through DalFactory.doCommon with mhandler as receiver. dispatchJson checks the reply's flag,
 * doPackage caches the "response" object and doJsonData fills the views. Errors show a toast and
 * close the screen, and the detail button opens AydkMxActivity.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.bravolio.net.DalFactory;
import com.bravolio.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按月贷款
 *
 */
public class AydkActivity extends NoTitleActivity implements View.OnClickListener{
	
	private Dialog hud;
	
	/**
	 * Toasts the reason, then hides and dismisses the loading dialog so it does not outlive the
	 * activity, then finishes.
	 */
	private void onClose(String reason){
		Toast.makeText(this, reason, Toast.LENGTH_LONG).show();
		if(hud != null) {
			hud.hide();
			hud.dismiss();
		}
		this.finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aydk);
		
		// Must be created before invoke_Aydk runs, because it shows this dialog when nothing is
		// cached.
		hud = Utils.createLoadingDialog(this, "正在获取数据,请稍后...");
		Button btn_return = (Button)findViewById(R.id.btn_aydk_return);
		btn_return.setOnClickListener(this);
		Button btn_aydk_mx = (Button) findViewById(R.id.btn_aydk_mingxi);
		btn_aydk_mx.setOnClickListener(this);
		
		invoke_Aydk();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	//主dispath入口
	private void invoke_Aydk(){
		// The cache lives in GlobalData, so a later visit renders at once without a network call;
		// null means nothing has been fetched yet.
		if(GlobalData.g_jsonobject_aydk == null){
			hud.show();
			DalFactory.doCommon(GlobalData.g_jsonobject_base, GlobalData.G_MYSELF_ANYUEDIKOUGJJINFO, mhandler);
		}else
			doJsonData();
	}
	
	/**
	 * Bound to the looper of the thread that creates the activity. Only messages whose what equals
	 * the trade number posted in invoke_Aydk are handled; others are ignored.
	 */
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GlobalData.G_MYSELF_ANYUEDIKOUGJJINFO:
				hud.dismiss();
				dispatchJson((JSONObject) msg.obj);
				break;
			}
		}

	};

	/**
	 * dispatch json
	 * 
	 * @param _json
	 */
	private void dispatchJson(JSONObject _json) {
		// A null object comes from a failed request or from a reply that failed the signature
		// check, and it closes the screen.
		if (_json == null) {
			onClose("获取数据错误");
		} else {
			try {
				GlobalData.updateLastTime();
				
				int iret = _json.getInt("flag");
				switch (iret) {
				case 0:// 正确数据包
					doPackage(_json.getJSONObject("response"));
					break;
				default:
					onClose(_json.getString("msg"));
					break;
				}

			} catch (JSONException e) {
				// A missing "flag", "response" or "msg" key is only logged; the dialog is already
				// dismissed and the screen stays open with its views unfilled.
				e.printStackTrace();
			}

		}

	}

	/**
	 * 返回数据信息
	 * 
	 * @param _json
	 */
	private void doPackage(JSONObject _json) {
		
		GlobalData.g_jsonobject_aydk = _json;
		doJsonData();

	}
	/**
	 * 渲染前台
	 */
	private void doJsonData(){
		// Any missing key throws and stops the filling, so the views after it keep their layout
		// text.
		try {
			TextView tv = (TextView) findViewById(R.id.tv_aydk_hth);
			tv.setText(GlobalData.g_jsonobject_aydk.getString("hth"));
			
			tv = (TextView) findViewById(R.id.tv_aydk_dklx);
			tv.setText(GlobalData.g_jsonobject_aydk.getString("dklx"));
			
			tv = (TextView) findViewById(R.id.tv_aydk_first_xm);
			tv.setText(GlobalData.g_jsonobject_aydk.getString("xm"));
			
			tv = (TextView) findViewById(R.id.tv_aydk_first_dkgx);
			tv.setText(GlobalData.g_jsonobject_aydk.getString("dkgx"));
			
			tv = (TextView) findViewById(R.id.tv_aydk_first_zt);
			tv.setText(GlobalData.g_jsonobject_aydk.getString("xyzt"));
			
			tv = (TextView) findViewById(R.id.tv_aydk_first_rq);
			tv.setText(GlobalData.g_jsonobject_aydk.getString("qsny"));
			
			String poxm = GlobalData.g_jsonobject_aydk.getString("poxm");
			// An empty "poxm" leaves the second table with the visibility the layout gives it; its
			// four fields are read only when a name is present.
			if(poxm.length() > 0){
				TableLayout tl = (TableLayout)findViewById(R.id.tl_aydk_second);
				tl.setVisibility(View.VISIBLE);
				
				tv = (TextView) findViewById(R.id.tv_aydk_second_xm);
				tv.setText(poxm);
				
				tv = (TextView) findViewById(R.id.tv_aydk_second_dkgx);
				tv.setText(GlobalData.g_jsonobject_aydk.getString("podkgx"));
				
				tv = (TextView) findViewById(R.id.tv_aydk_second_zt);
				tv.setText(GlobalData.g_jsonobject_aydk.getString("poxyzt"));
				
				tv = (TextView) findViewById(R.id.tv_aydk_second_rq);
				tv.setText(GlobalData.g_jsonobject_aydk.getString("poqsny"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/*
	 * onclick方法，实现IOnclickListener接口
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_aydk_return:
			if(hud != null) {
				hud.hide();
				hud.dismiss();
			}
			this.finish();
			break;
		case R.id.btn_aydk_mingxi:
			// Logs an analytics click event before opening the detail list.
			MobclickAgent.onEvent(this, "btn_account_gjjdkmx");
			Intent intent = new Intent(this, AydkMxActivity.class);
			startActivity(intent);
			break;
		}
	}
}
