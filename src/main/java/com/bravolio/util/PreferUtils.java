/*
 * Reads the stored session id from the private "sessionid" preferences file and returns an empty
 * string when none is saved. The no-argument overload uses the context from
 * zsgjjApplication.getContext(), and the constructor throws, so the class cannot be instantiated.
 */
package com.bravolio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravolio.bravolio_zsgjj.zsgjjApplication;

/**
 * 应用程序的首选设置功能类
 */
public class PreferUtils {

	private PreferUtils() {
		throw new UnsupportedOperationException("不支持实例化");
	}

	/**
	 * 获取会话Id
	 * 
	 * @param context
	 * @return
	 */
	public static String getSessionId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("sessionid",
				Context.MODE_PRIVATE);
		return prefs.getString("sessionid", "");
	}

	public static String getSessionId() {
		SharedPreferences prefs = zsgjjApplication.getContext()
				.getSharedPreferences("sessionid", Context.MODE_PRIVATE);
		return prefs.getString("sessionid", "");
	}

}
