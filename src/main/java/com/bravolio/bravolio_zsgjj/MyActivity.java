/*
 * Base activity that removes the window title, asks for a second back press before finishing, and
 * reports pause and resume to the MobclickAgent analytics library. The back-press window is timed
 * with GlobalData.g_nLastClickTime, a timestamp shared outside this class.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class MyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested after super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉界面title
	}
	
	private void exit() {	
		// Presses more than 2000 ms apart only toast and record the time: a press at t+1500 after
		// one at t finishes, one at t+2500 toasts again.
		if ((System.currentTimeMillis() - GlobalData.g_nLastClickTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			GlobalData.g_nLastClickTime = System.currentTimeMillis();
		} else {
			Log.i("main", "exit application");	
			// Finishes only this activity.
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		switch(keyCode){
			//return true不执行默认事件，false相反
			case KeyEvent.KEYCODE_BACK:
				exit();
				// Returning true consumes the back key, so the default finish on back never runs
				// here.
				returnValue = true;
				break;
			default:
				returnValue = super.onKeyDown(keyCode, event);
				break;
		}
		return returnValue;
	}
	/**
	 * 统计程序
	 */
	@Override
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
        MobclickAgent.onResume(this);
	}
}
