/*
 * Shows a single summary record whose fields are cached in GlobalData.g_jsonobject_sdaydk.
 * onCreate calls invoke_sdAydk, which either reuses that cache or shows the loading dialog and
 * sends a request through DalFactory.doCommon with mhandler as the reply target. The handler
 * passes the reply to dispatchJson, which checks "flag", stores "response" through doPackage, and
 * lets doJsonData fill the text views. A null reply or a non-zero flag shows a toast and closes
 * the screen. The details button opens SdAydkMxActivity.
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

/*首页  按月贷款首页*/
public class SdAydkActivity extends NoTitleActivity implements View.OnClickListener{
	/**
	 * Loading dialog created in onCreate; it is shown only when a request is actually sent, and
	 * dismissed by the handler, onClose or the return button.
	 */
	private Dialog hud;	
	/**
	 * Created on the main thread, so the what-1008 reply from DalFactory.doCommon is handled on
	 * the UI thread. The loading dialog is dismissed before the reply is parsed.
	 */
	private Handler mhandler = new Handler()
	{
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {				
			case GlobalData.G_MYSELF_ANYUEDIKOUSYINFO://按月贷款首页
				hud.dismiss();
				dispatchJson((JSONObject)msg.obj);
				break;
			default:
				break;
			}	
		}
	};
		
	/**
	 * Shared exit path for a null reply and a non-zero flag: show the message, drop the dialog if
	 * it exists, then finish.
	 */
	private void onClose(String strText)
	{
		Toast.makeText(this, strText, Toast.LENGTH_LONG).show();
		if(hud!=null)
		{
			hud.hide();
			hud.dismiss();
		}
		this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sd_aydk);	

		// Must be created before invoke_sdAydk runs, because that call may call hud.show()
		// straight away.
		hud=Utils.createLoadingDialog(this,"正在获取数据,请稍后...");
		Button btn_return = (Button) findViewById(R.id.btn_sdaydk_return);
		btn_return.setOnClickListener(this);
		Button btn_mingxi = (Button) findViewById(R.id.btn_sdaydk_mingxi);
		btn_mingxi.setOnClickListener(this);
		
		
		invoke_sdAydk();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	private void invoke_sdAydk()
	{		
		// The cached object lives in GlobalData, so it outlives this activity; once a reply has
		// been stored, reopening the screen fills the views from memory without a network call.
		if(GlobalData.g_jsonobject_sdaydk==null)
		{
			hud.show();
			DalFactory.doCommon(GlobalData.g_jsonobject_base, GlobalData.G_MYSELF_ANYUEDIKOUSYINFO, mhandler);
		}
		else
			doJsonData();
	}

	private void dispatchJson(JSONObject json)
	{
		if(json==null) {
			onClose("获取数据错误");
			return;
		}		
		
		try {
			// The session time is refreshed before the flag is read, so even an error reply
			// extends the session.
			GlobalData.updateLastTime();//刷新session过期时间
			// A missing "flag" or "msg" key throws JSONException, which is only logged; the dialog
			// is already dismissed, so the screen stays open with empty fields.
			int iret = json.getInt("flag");
			switch (iret) {
				case 0:
					doPackage(json.getJSONObject("response"));
					break;
				default:
					onClose(json.getString("msg"));
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private void doPackage(JSONObject json)
	{
		// Storing the object here is what lets invoke_sdAydk skip the request on later visits.
		GlobalData.g_jsonobject_sdaydk= json;
		doJsonData();
	}
	
	private void doJsonData()
	{		
		try {
			TextView hth = (TextView)findViewById(R.id.tv_sdaydk_hth);
			// Each getString throws if its key is absent, and the catch then skips all remaining
			// fields, so views filled earlier keep their text and later ones stay as laid out.
			hth.setText(GlobalData.g_jsonobject_sdaydk.getString("hth"));
			TextView dklx = (TextView)findViewById(R.id.tv_sdaydk_dklx);
			dklx.setText(GlobalData.g_jsonobject_sdaydk.getString("dklx"));
			
			TextView first_xm = (TextView)findViewById(R.id.tv_sdaydk_first_xm);
			first_xm.setText(GlobalData.g_jsonobject_sdaydk.getString("xm"));
			TextView first_dkgx = (TextView)findViewById(R.id.tv_sdaydk_first_dkgx);
			first_dkgx.setText(GlobalData.g_jsonobject_sdaydk.getString("dkgx"));
			TextView first_zt = (TextView)findViewById(R.id.tv_sdaydk_first_zt);
			first_zt.setText(GlobalData.g_jsonobject_sdaydk.getString("xyzt"));
			TextView first_rq = (TextView)findViewById(R.id.tv_sdaydk_first_rq);
			first_rq.setText(GlobalData.g_jsonobject_sdaydk.getString("qsny"));
			
			String poxm = GlobalData.g_jsonobject_sdaydk.getString("poxm");
			// The second table is made visible only for a non-empty "poxm"; with an empty value
			// its rows are left untouched.
			if(poxm.length()>0){
				TableLayout tl = (TableLayout)findViewById(R.id.tl_sdaydk_second); 
				tl.setVisibility(View.VISIBLE);//显示
				TextView second_xm = (TextView)findViewById(R.id.tv_sdaydk_second_xm);
				second_xm.setText(poxm);
				TextView second_dkgx = (TextView)findViewById(R.id.tv_sdaydk_second_dkgx);
				second_dkgx.setText(GlobalData.g_jsonobject_sdaydk.getString("podkgx"));
				TextView second_zt = (TextView)findViewById(R.id.tv_sdaydk_second_zt);
				second_zt.setText(GlobalData.g_jsonobject_sdaydk.getString("poxyzt"));
				TextView second_rq = (TextView)findViewById(R.id.tv_sdaydk_second_rq);
				second_rq.setText(GlobalData.g_jsonobject_sdaydk.getString("poqsny"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_sdaydk_return:
			if(hud!=null)
			{
				hud.hide();
				hud.dismiss();
			}
			finish();
			break;
		case R.id.btn_sdaydk_mingxi://到交易明细界面
			// The analytics event is recorded before the details screen is started.
			MobclickAgent.onEvent(this, "btn_account_sydkmx");
			intent = new Intent(this,SdAydkMxActivity.class);
			startActivity(intent);
			break;		
		default:
			break;
		}
	}
}
