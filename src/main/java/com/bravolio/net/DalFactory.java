package com.bravolio.net;

import android.os.Handler;

import com.bravolio.security.MyKey;
import com.bravolio.bravolio_zsgjj.bean.req.BaseReq;

import java.util.ArrayList;

import org.json.JSONObject;

public class DalFactory {
	public static final String MyEncoding = "UTF-8";
	public static ArrayList<MyKey> arrayKey = new ArrayList<MyKey>();
	private static final int isUserHttps = 0;
	public static String APPKEY_CONST = "";// 用户认证接口的MD5密钥
	public static String DESKEY_CONST = "";// 用户认证接口的DES密钥
	public static int isEncrypt = 1;// 数据加密

	public static void doGetHttps() {
	}

	public static void doPostHttps() {
	}

	/**
	 * 主线入口
	 * 
	 * @param data
	 * @param tradeno
	 * @param handler
	 */
	public static void doCommon(BaseReq data, int tradeno, Handler handler) {
		doCommon(data.toJsonObject(), tradeno, handler);
	}

	public static void doCommon(JSONObject json, int tradeno, Handler handler) {
		HttpUtils.doCommon(json, tradeno, handler);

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
		HttpUtils.doQueryUserInfo(json, tradeno, handler);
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
		HttpUtils.doQueryUserMingXi(json, tradeno, handler);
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
		HttpUtils.doQueryDaiKuanInfo(json, tradeno, handler);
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
		HttpUtils.doQueryDaiKuanMingXi(json, tradeno, handler);
	}

	/**
	 * 用户证件号检验接口
	 * 
	 * @param json
	 * @param tradeno
	 * @param handler
	 */
	public static void doUserAuth(JSONObject json, int tradeno, Handler handler) {
		HttpUtils.doUserAuth(json, tradeno, handler);
	}
}
