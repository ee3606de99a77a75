/*
 * Settings screen: onClick handles the return button and three row ids. The password row opens
 * ModifyPasswordActivity with "passwordtype" set to "0" unless the user is a guest, and the other
 * two rows only show a placeholder toast. onResume closes the screen once the session has timed
 * out.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

/*
 * 服务设置
 */
public class ServiceSetActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Only this button is registered as a click listener in onCreate.
	 */
	Button mbtnReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_set);
		
		mbtnReturn = (Button) findViewById(R.id.btn_serviceset_return);
		mbtnReturn.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_serviceset_return:
			finish();
			break;
		case R.id.tr_serviceset_modifypassword:
			// A g_myself_isGuest of 1 blocks the login password change.
			if(GlobalData.g_myself_isGuest==1)
				Toast.makeText(this, "模拟用户不允许修改登录密码", Toast.LENGTH_SHORT).show();
			else{
				intent = new Intent(this, ModifyPasswordActivity.class);
				intent.putExtra("passwordtype", "0");
				startActivity(intent);
			}
			break;
		case R.id.tr_serviceset_modifypaypassword:
		// Both rows share the same placeholder toast and open nothing.
		case R.id.tr_serviceset_modifyphone:
			Toast.makeText(this, "正在建设中...", Toast.LENGTH_SHORT).show();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This is checked on every resume, so coming back from the password screen after the
		// session has expired also closes this screen.
		if(GlobalData.isSessionTimeOut())//session过期
		{
			finish();
		}
	}
}
