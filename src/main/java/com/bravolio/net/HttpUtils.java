/*
 * Sends JSON requests to MAIN_HTTPURL with loopj's AsyncHttpClient and delivers each reply to an
 * Android Handler as a Message whose what is the caller's trade number. Every public method ends
 * in doPost. When DalFactory.isEncrypt is 1, the body is DES-encrypted and MD5-signed with a key
 * derived from the current time. A reply's obj is set only when its decrypted content passes the
 * same signature check. A network failure, a parse error or a failed check each give obj null,
 * which callers treat as an error.
 */
package com.bravolio.net;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.bravolio.security.DES;
import com.bravolio.security.MD5;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
	/**
	 * 主请求函数地址
	 */
	public static String MAIN_HTTPURL = "";// 支持http与https.以http://开头就是http请求、以https://开头就是https请求

	@SuppressLint("SimpleDateFormat")
	private static void doPost(JSONObject json, final int tradeno,
			final Handler handler, String httpUrl, final String deskey,
			final String md5Key) {
		RequestParams requestParam = new RequestParams();
		final String strJson = json.toString();
		if (DalFactory.isEncrypt == 1) {
			SimpleDateFormat sFormat = new SimpleDateFormat(
					"yyyyMMddHHmmssSSSSSS");
			// The per-request key is the 32-character MD5 of a timestamp string. Its first 8
			// characters are the DES key, the characters from 16 on salt the signature, and the
			// whole key is sent as "ts".
			String key = MD5.getMD532(sFormat.format(new Date()));
			String mySign = MD5.getMD532(strJson + "YOUR_APP_ID" + key.substring(16));
			String des = DES.getEncString(strJson, key.substring(0, 8));
			requestParam.put("parms", des);
			requestParam.put("sign", mySign);
			requestParam.put("ts", key);
			requestParam.put("app_id", "YOUR_APP_ID");
		} else {
			// Unencrypted mode sends the plain JSON with empty sign and ts fields and no app_id.
			requestParam.put("parm", strJson);
			requestParam.put("sign", "");
			requestParam.put("ts", "");
		}

		AsyncHttpClient client = new AsyncHttpClient();
		// 30000 ms, that is 30 seconds.
		client.setTimeout(1000 * 30);
		client.post(httpUrl, requestParam, new AsyncHttpResponseHandler() {
			// loopj's main-thread handler holds this object only weakly, so a garbage collection
			// before it runs drops the reply; on the worker thread the reply goes straight to handler.
			{
				setUseSynchronousMode(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				Message msg = new Message();
				msg.what = tradeno;
				try {
					JSONObject rJson = new JSONObject(content);
					String sign = rJson.getString("sign");
					String ts = rJson.getString("ts");
					String result = rJson.getString("result");
					// The reply's ts plays the same role as the request key: its first 8
					// characters decrypt result, and the characters from 16 on salt the check.
					String data = DES.getDesString(result, ts.substring(0, 8));
					String mySign = MD5.getMD532(data + "YOUR_APP_ID"
							+ ts.substring(16));
					// 签名校验通过才返回数据
					if (mySign.equals(sign)) {
						msg.obj = new JSONObject(data);
					}
				} catch (JSONException e) {
					// After a parse error obj stays null, yet the message is still sent, so the
					// caller's loading dialog is dismissed.
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = new Message();
				msg.what = tradeno;
				msg.obj = null;
				handler.sendMessage(msg);
			}

		});

	}

	/**
	 * 主调用
	 * 
	 * @param json
	 * @param tradeno
	 * @param handler
	 */
	public static void doCommon(JSONObject json, int tradeno, Handler handler) {
		doPost(json, tradeno, handler, MAIN_HTTPURL, "", "");
	}

	/**
	 * 获取用户基本信息
	 * 
	 * @param json
	 * @param tradeno
	 * @param handler
	 */
	public static void doQueryUserInfo(JSONObject json, int tradeno,
			Handler handler) {
		// Reads the first MyKey of DalFactory.arrayKey only in encrypted mode. The methods below
		// read it every time, and an empty list makes get(0) throw IndexOutOfBoundsException
		// before any request is sent.
		if (DalFactory.isEncrypt == 1) {
			doPost(json, tradeno, handler, MAIN_HTTPURL,
					DalFactory.arrayKey.get(0).getmDes(), DalFactory.arrayKey
							.get(0).getmMD5());
		} else {
			doPost(json, tradeno, handler, MAIN_HTTPURL, "", "");
		}
	}

	/**
	 * 用户明细列表
	 * 
	 * @param json
	 * @param tradeno
	 * @param handler
	 */
	public static void doQueryUserMingXi(JSONObject json, int tradeno,
			Handler handler) {
		doPost(json, tradeno, handler, MAIN_HTTPURL,
				DalFactory.arrayKey.get(0).getmDes(), DalFactory.arrayKey
						.get(0).getmMD5());
	}

	/**
	 * 用户贷款基本信息
	 * 
	 * @param json
	 * @param tradeno
	 * @param handler
	 */
	public static void doQueryDaiKuanInfo(JSONObject json, int tradeno,
			Handler handler) {
		doPost(json, tradeno, handler, MAIN_HTTPURL,
				DalFactory.arrayKey.get(0).getmDes(), DalFactory.arrayKey
						.get(0).getmMD5());
	}

	/**
	 * 用户贷款明细信息
	 * 
	 * @param json
	 * @param tradeno
	 * @param handler
	 */
	public static void doQueryDaiKuanMingXi(JSONObject json, int tradeno,
			Handler handler) {
		doPost(json, tradeno, handler, MAIN_HTTPURL,
				DalFactory.arrayKey.get(0).getmDes(), DalFactory.arrayKey
						.get(0).getmMD5());
	}

	/**
	 * 用户证件号检验接口
	 * 
	 * @param json
	 * @param tradeno
	 * @param handler
	 */
	public static void doUserAuth(JSONObject json, int tradeno, Handler handler) {
		// Uses the fixed strings held in DalFactory instead of an entry of arrayKey.
		doPost(json, tradeno, handler, MAIN_HTTPURL, DalFactory.DESKEY_CONST,
				DalFactory.APPKEY_CONST);
	}

}
