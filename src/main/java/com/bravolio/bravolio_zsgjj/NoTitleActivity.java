/*
 * Base activity for screens without a title bar. A subclass returns its layout from getLayoutId;
 * onCreate sets it and then calls initView and initData. sendRequest hands a request and id to
 * DalFactory and records the id; replies arrive on mHandler, where handleResponse reads "code",
 * "msg" and "body" and calls onSuccessCallback or onErrorCallback, which subclasses override.
 * onDestroy removes queued messages for ids still outstanding.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.bravolio.net.DalFactory;
import com.bravolio.util.ListUtils;
import com.bravolio.util.Utils;
import com.bravolio.bravolio_zsgjj.bean.req.BaseReq;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无标题时 基类
 */
public class NoTitleActivity extends Activity implements View.OnClickListener {

	protected Context mContext;
	protected Dialog mLoadingDialog;

	/**
	 * Ids sent and not yet answered; a duplicate id is stored twice and one copy is removed per
	 * reply.
	 */
	private ArrayList<Integer> requestIds = new ArrayList<Integer>();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 申请窗口特性
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mContext = this;
		// 0 means no layout, so initView and initData are skipped and mLoadingDialog stays null
		// until a request asks for the dialog.
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
			initView();
			initData();
		}
	}

	protected int getLayoutId() {
		return 0;
	}

	protected void initView() {
		mLoadingDialog = getLoadingDialog(null);
	}

	protected void initData() {

	}

	protected void sendRequest(BaseReq req, int requestId) {
		sendRequest(req, requestId, false);
	}

	/**
	 * The dialog is created on demand, so subclasses that skip super.initView still get one.
	 */
	protected void sendRequest(BaseReq req, int requestId, boolean showLoadingDialog) {
		if (showLoadingDialog) {
			if (mLoadingDialog == null) {
				mLoadingDialog = getLoadingDialog("");
			}
			mLoadingDialog.show();
		}
		requestIds.add(requestId);
		DalFactory.doCommon(req, requestId, mHandler);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleResponse(msg);
		}
	};

	private void handleResponse(Message msg) {
		// 取消等待框
		if (mLoadingDialog != null) {
			mLoadingDialog.hide();
		}

		JSONObject jo = (JSONObject) msg.obj;
		int requestId = msg.what;
		// The Integer cast makes remove drop the matching id value, not the element at that index.
		requestIds.remove((Integer) requestId);
		if (jo == null) {
			Toast.makeText(mContext, "获取数据错误", Toast.LENGTH_LONG).show();
		} else {
			try {
				// Only replies that are not null count as activity for the session timer.
				GlobalData.updateLastTime();
				//请求返回的公共编码、消息和主体信息
				int code = jo.getInt("code");
				String msgRes = jo.getString("msg");
				// 判断编码
				switch (code) {
				// 请求成功
					case 0: {
						String body = jo.getString("body");
						onSuccessCallback(requestId,body, msgRes);
						break;
					}
					// 错误处理
					default: {
						onErrorCallback(requestId, msgRes);
						break;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	protected void onSuccessCallback(int requestId, String resBody, String msg) {
		Log.d("body", resBody);
	}

	protected void onErrorCallback(int requestId, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onPause() {
		super.onPause();
		// umeng PageView end
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// umeng PageView begin
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		if (!ListUtils.isEmpty(requestIds)) {
			// removeMessages drops replies still queued for each pending id, so no callback runs
			// after destruction.
			for (int request : requestIds) {
				mHandler.removeMessages(request);
			}
		}
		super.onDestroy();
	}

	protected Dialog getLoadingDialog(String loadingText) {
		// Null or empty text falls back to the default wait message; the new dialog also replaces
		// mLoadingDialog.
		if (TextUtils.isEmpty(loadingText)) {
			loadingText = "正在获取数据,请稍后...";
		}
		mLoadingDialog = Utils.createLoadingDialog(mContext, loadingText);
		return mLoadingDialog;
	}
}
