/*
 * Saves the application Context in a static field in onCreate; getContext returns it, or null
 * before onCreate has run.
 */
package com.bravolio.bravolio_zsgjj;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口，向无 Context 的代码（PreferUtils）提供应用 Context
 */
public class zsgjjApplication extends Application {
	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
	}

	public static Context getContext() {
		return mContext;
	}
}
