/*
 * Reads device and OS details from Build, display metrics, StatFs and a TelephonyManager kept in a
 * static field. initTelephoneManger must run before the IMEI and IMSI getters. Those getters turn
 * any failure, including a manager that was never set, into an empty result.
 */
package com.bravolio.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class HardWareInfo {
	private static TelephonyManager mTelephonyManager;

	public static void initTelephoneManger(Context context) {
		mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 无权限或无卡时返回 ""
	 */
	public static String getDeviceIMEI() {
		try {
			String imei = mTelephonyManager.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceIMSI() {
		try {
			String imsi = mTelephonyManager.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getOSReleaseVersion() {
		return Build.VERSION.RELEASE;
	}

	public static int getScreenWidth(Context context) {
		// Taken from the current resources' metrics, so width and height follow the current
		// orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 机身存储可用字节数
	 */
	public static long getRomAvailableSize() {
		// Measures the data partition and reports the bytes available to apps, not the total free
		// space.
		return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
	}

	public static String getProductName() {
		return Build.PRODUCT;
	}

	public static String getDeviceModelNumber() {
		return Build.MODEL;
	}
}
