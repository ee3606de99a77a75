/*
 * Reads version details from the app's PackageInfo and string settings from its application
 * meta-data through two private helpers. The version getters fail with IllegalStateException if
 * the package lookup fails. Meta-data lookups fall back to an empty string when the package, the
 * meta-data bundle or the key is missing.
 */
package com.bravolio.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 应用信息；服务端地址取自 AndroidManifest.xml 的 meta-data
 */
public class SoftWareInfo {

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String metaData(Context context, String name) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// The null check covers an app without any meta-data. getString with a default covers
			// a missing key, and also a value that is not a string, such as a number in the
			// manifest.
			return meta == null ? "" : meta.getString(name, "");
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAppVersion(Context context) {
		return packageInfo(context).versionName;
	}

	public static String getAppVersionName(Context context) {
		return packageInfo(context).versionName;
	}

	public static int getAppVersionCode(Context context) {
		return packageInfo(context).versionCode;
	}

	public static String getAppChannel(Context context) {
		return metaData(context, "UMENG_CHANNEL");
	}

	/**
	 * 主请求地址（meta-data APP_HTTP_URL）；debug 与正式用同一设置
	 */
	public static String getAppHttpURL(Context context, boolean debug) {
		return metaData(context, "APP_HTTP_URL");
	}

	public static String getAppHttpsURL(Context context) {
		return metaData(context, "APP_HTTPS_URL");
	}
}
