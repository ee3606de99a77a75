package com.bravolio.net;

import android.os.Handler;

import org.json.JSONObject;

/**
 * 网络层接口
 *
 */
public interface IDAL{
	/**
	 * 测试方法，忽略
	 * @param json
	 * @param handler
	 * @return
	 */
	public JSONObject doTestGet(JSONObject json,Handler handler);
	public JSONObject doTestPost(JSONObject json);
	
	/**
	 * 获取用户基本信息
	 * @param data
	 * @return
	 */
	public JSONObject getUserBaseInfo(JSONObject data);
	/**
	 * 用户明细列表
	 * @param data
	 * @return
	 */
	public JSONObject getUserMingXi(JSONObject data);
	/**
	 * 用户贷款基本信息
	 * @param data
	 * @return
	 */
	public JSONObject getDaiKuanInfo(JSONObject data);
	/**
	 * 用户贷款明细信息
	 * @param data
	 * @return
	 */
	public JSONObject getDaiKuanMingXi(JSONObject data);

}
