/*
 * Holds app-wide shared state as static fields: fixed app id and key, server error codes, request
 * ids, login and session timing, the user's last location and cached JSON replies that screens
 * read and write directly. Request ids travel with each request and come back with the reply, so
 * screens route replies by comparing them, as in msg.what or requestId checks. isSessionTimeOut
 * measures the time since G_LastDateTime, which updateLastTime refreshes. init clears the per-user
 * caches so data from a previous user is not shown again.
 */
package com.bravolio.bravolio_zsgjj;

import com.baidu.mapapi.model.LatLng;
import com.bravolio.bravolio_zsgjj.bean.ConfigBean;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalData {
	// 常规设置
	public static final String G_App_id = "0501";
	public static final String G_App_key = "0501";

	// Basehandler 回调消息定义
	public static final int ERR_SUCCESS = 0;// 0：成功
	public static final int ERR_ACCOUNTNOEXIST = 1;// 1：登录账号不存在
	public static final int ERR_PASSWORDINCORRECT = 2;// 2：密码不正确
	public static final int ERR_ACCESSTOKEN = 3;// 3：access_token 已经失效
	public static final int ERR_ACCOUNTNOACTIVATE = 4;// 4：尚未激活用户
	public static final int ERR_NOPERMITINDEVICE = 5;// 5：禁止远程登录
	public static final int ERR_SMSAUTHFAILD = 6;// 6：短信验证失败
	public static final int ERR_LASTDEVICEDIFF = 7;// 7：与最后登录使用设备不一致
	public static final int ERR_GETACCOUNTTOKEN = 8; // 8：获取AccountToken失败
	public static final int ERR_LOWERVERSION = 9; // 9:版本过低
	public static final int ERR_OTHER = 999;// 999：未知错误
	public static final int ERR_GETDATAFAILD = 99;// 99：获取数据失败
	public static final int ERR_SIGN = -1;// sign错误

	public static long g_nLastClickTime = 0;

	/**
	 * Written by ContactusActivity's location listener from its first non-null fix and stays null
	 * until a fix arrives.
	 */
	public static LatLng g_llMyLatLng = null;

	/**
	 * When true, ContactusActivity shows a toast with the city, address and coordinates of the
	 * first fix.
	 */
	public static boolean g_bDebug = false;// 测试程序

	/*
	 * 全局变量
	 */
	public static Date G_LastDateTime = null;// 最后正常通讯时间，用来判断session是否过期
	/**
	 * The limit in milliseconds: 30 * 60 * 1000 = 1,800,000.
	 */
	public static final int G_SESSION_TIMEOUT = 30 * 60 * 1000;// session过期30分钟

	/**
	 * isSessionTimeOut checks the session clock only when this equals 1, and any other value
	 * counts as not timed out.
	 */
	public static int g_login_status = 0;// 登录状态

	// 是否游客模式 1 游客模式，否则为注册用户模式
	public static int g_myself_isGuest = 0;

	// 用户账号（登录用）
	public static String g_myself_account = "";
	// gjj 账号（不登录）
	public static String g_mySelf_gjjAccount = "";

	// 上一次觉缴时间
	public static Date g_myself_lastJiaoJiaoDate = null;
	// 用户 access_token
	public static String g_myself_gjjAccessToken = "";
	// 公共UUID
	public static String g_myself_MainUUID = "";
	// 个人UUID
	public static String g_myself_MinorUUID = "";
	// 本地数据Json（包括数组）
	public static ArrayList g_arr_adurl = new ArrayList();//首页的广告接口解析出来的地址

	/**
	 * Passed as the first argument of DalFactory.doCommon when ContactusActivity requests the
	 * contact list; init leaves it untouched.
	 */
	public static JSONObject g_jsonobject_AppInfo = null;
	public static JSONObject g_jsonobject_userInfo = null;
	public static JSONArray g_jsonarray_userDetails = null;

	public static JSONObject g_jsonobject_userInfo_bt = null;
	public static JSONArray g_jsonarray_userDetails_bt = null;

	public static JSONObject g_jsonobject_userLoanapply = null;

	public static JSONObject g_jsonobject_userLoan = null;
	public static JSONArray g_jsonarray_userLoanDetails = null;

	public static JSONArray g_jsonarray_userFutureHuanKuanMingXi = null;

	// 历次贷款信息
	public static JSONArray[] g_jsonarray_userLoanDetailsT = null;

	public static JSONArray g_jsonarray_jiaocunArr = null;

	public static JSONArray g_jsonarray_tiquarr = null;

	public static JSONObject g_jsonobject_contractQueryDetails = null;

	public static JSONObject g_jsonobject_aydk = null;
	public static JSONArray g_jsonarray_aydk_mx = null;
	public static JSONObject g_jsonobject_sdaydk = null;
	public static JSONArray g_jsonarray_sdaydk_mx = null;

	public static JSONObject g_jsonObject_index = null;
	public static JSONObject g_jsonObject_service = null;
	public static JSONArray g_jsonArray_ads = null;
	public static JSONObject g_jsonObject_init = null;

	/**
	 * Its rzyh list supplies the bank choices in IdentityAuthenticationActivity, so it must be
	 * non-null before that dialog is opened.
	 */
	public static ConfigBean configBean = null;

	public static JSONObject g_jsonobject_base = null;

	/*
	 * JsonCallBack对应的int值
	 */
	// 我的 Start
	public static final int G_MYSELF_QUERYUSERINFO = 1000;
	public static final int G_MYSELF_QUERYUSERDETAILS = 1001;
	public static final int G_MYSELF_QUERYLOANUSERINFO = 1002;
	public static final int G_MYSELF_QUERYLOANUSERDETAILS = 1003;
	public static final int G_MYSELF_BUTIEUSERINFO = 1004;
	public static final int G_MYSELF_BUTIEUSERDETAILS = 1005;
	public static final int G_MYSELF_ANYUEDIKOUGJJINFO = 1006;
	public static final int G_MYSELF_ANYUEDIKOUGJJDETAILS = 1007;
	public static final int G_MYSELF_ANYUEDIKOUSYINFO = 1008;
	public static final int G_MYSELF_ANYUEDIKOUSYDETAILS = 1009;
	public static final int G_MYSELF_LOANAPPLYQUERY = 1010;
	public static final int G_MYSELF_JIAOCUNQUERY = 1011;
	public static final int G_MYSELF_GERENTIQUQUERY = 1011;
	public static final int G_MYSELF_CONTRACTQUERY = 1012;
	public static final int G_MYSELF_FUTUREHUANKUANMINGXI = 1013;
	public static final int G_MYSELF_LOGOUT = 1014;

	// 我的 End

	// 综合服务 Start
	public static final int G_COMPREHENSIVE_TIQUCHAXUN = 1015; // 提取查询返回
	public static final int G_COMPREHENSIVE_EXTRACT_RECORD_DELETE = 1016; // 提取查询删除
	public static final int G_COMPREHENSIVE_DEPOSIT_QUERY = 1017; // 存款查询
	public static final int G_COMPREHENSIVE_DEPOSIT_DOWNLOAD = 1018; // 存款下载
	public static final int G_COMPREHENSIVE_MSG_SUBSCRIPT_QUERY = 1019; // 短信订阅查询
	public static final int G_COMPREHENSIVE_MSG_SUBSCRIPT_UPDATE = 1020; // 短信订阅更新
	public static final int G_COMPREHENSIVE_UPDATE_PASSWORD = 1021; // 修改密码
	public static final int G_COMPREHENSIVE_LOAN_PERSON_QUERY = 1022; // 借款人信息查询
	public static final int G_COMPREHENSIVE_LOAN_CALCULATE = 1023; // 贷款计算器
	public static final int G_COMPREHENSIVE_BIND_BANK_INFO = 1024; // 绑定银行卡信息
	public static final int G_COMPREHENSIVE_BIND_BANK_CODE = 1025; // 绑定银行卡获取验证码
	public static final int G_COMPREHENSIVE_BIND_BANK_SUBMIT = 1026; // 绑定银行卡提交数据
	public static final int G_COMPREHENSIVE_BIND_UPDATE_PHONE_INFO = 1027; // 更改绑定手机号码信息
	public static final int G_COMPREHENSIVE_BIND_UPDATE_PHONE_CODE = 1028; // 更改绑定手机号码获取验证码
	public static final int G_COMPREHENSIVE_BIND_UPDATE_PHONE_SUBMIT = 1029; // 更改绑定手机号码提交数据
	public static final int G_COMPREHENSIVE_LOAN_AGREEMENT_QUERY = 1030; // 贷款协议查询
	public static final int G_COMPREHENSIVE_LOAN_AGREEMENT_HISTORY = 1031; // 打印贷款协议历史记录
	public static final int G_COMPREHENSIVE_LOAN_AGREEMENT_DELETE = 1032; // 删除打印贷款协议历史记录
	public static final int G_COMPREHENSIVE_LOAN_AGREEMENT_INFO = 1033; // 打印贷款协议详情
	public static final int G_COMPREHENSIVE_PAY_AGREEMENT_QUERY = 1034; // 缴存证明查询
	public static final int G_COMPREHENSIVE_PAY_AGREEMENT_HISTORY = 1035; // 缴存证明查询记录
	public static final int G_COMPREHENSIVE_PAY_AGREEMENT_DELETE = 1036; // 删除缴存证明查询记录
	public static final int G_COMPREHENSIVE_PAY_AGREEMENT_INFO = 1037; // 明细查询
	public static final int G_COMPREHENSIVE_EXTRACT_RECORD_CHECK = 1038; // 提取记录判断
	public static final int G_COMPREHENSIVE_EXTRACT_GET_CODE = 1039; // 提取获取验证码
	public static final int G_COMPREHENSIVE_EXTRACT_APPLY = 1040; // 提交提取申请

	public static final int G_COMPREHENSIVE_LOAN_CERTIFICATE_QUERY = 1041; // 贷款证明查询
	public static final int G_COMPREHENSIVE_LOAN_CERTIFICATE_CITY_QUERY = 1042; // 按城市查询
	public static final int G_COMPREHENSIVE_LOAN_CERTIFICATE_APPLY = 1043; // 贷款证明申请
	public static final int G_COMPREHENSIVE_LOAN_CERTIFICATE_INFO = 1044; // 贷款证明申请信息
	public static final int G_COMPREHENSIVE_LOAN_CERTIFICATE_DELETE = 1045; // 删除贷款证明申请信息
	public static final int G_COMPREHENSIVE_LOAN_CERTIFICATE_DOWNLOAD = 1046; // 贷款证明下载

	public static final int G_IDENTITY_AUTHENTICATION = 1047; // 身份认证
	public static final int G_IDENTITY_AUTHENTICATION_GET_CODE = 1049; // 身份认证获取验证码

	public static final int G_REGISTER_ACCOUNT = 1048;
	public static final int G_REGISTER_ACCOUNT_GET_CODE = 1050;

	public static final int G_REGISTER_ACCOUNT_CHECK_USER_NAME = 1051;

	public static final int G_RESET_PASSWORD = 1052;
	public static final int G_RESET_PASSWORD_GET_CODE = 1053;

	public static final int G_CALCULATOR = 1054;

	// 综合服务 End

	// 登录 Start
	public static final int G_SIGNIN_AUTH = 8000; // 登录验证码图片url
	// 登录 End

	public static final int G_MODIFYPASSWORD_PERSON = 8001;// 修改密码
	public static final int G_SIGNIN_YZMFS = 8003; // 获取验证码

	public static final int G_GETAPP_ADURL = 7999;

	public static final int G_GETACCOUNTINFO = 8002;
	/**
	 * Tag of the contact-list request; ContactusActivity's handler handles only messages whose
	 * what equals this value.
	 */
	public static final int G_CENTER_CONTACT = 7998;

	// 是否已经过了会话的有效期
	public static Boolean isSessionTimeOut() {
		// Defaults to false, so a user who is not logged in never times out.
		Boolean bTimeOut = false;

		if (g_login_status == 1) {
			Date nowTime = new Date();
			// Logged in with no recorded exchange counts as timed out.
			if (G_LastDateTime == null) {
				bTimeOut = true;
			} else {
				// The gap is in milliseconds; for example a last exchange 31 minutes ago gives
				// 1,860,000 > 1,800,000 and a timeout, while exactly 30 minutes gives 1,800,000,
				// which is not greater, so no timeout.
				double tick = nowTime.getTime() - G_LastDateTime.getTime();
				if (tick > G_SESSION_TIMEOUT)
					bTimeOut = true;
			}
		}

		return bTimeOut;
	}

	/**
	 * Clears user-scoped fields so the next screen fetches fresh data; app info, login status,
	 * account, token and session time are not reset here.
	 */
	public static void init() {
		// 是否游客模式 1 游客模式，否则为注册用户模式
		g_myself_isGuest = 0;

		// gjj 账号（不登录）
		g_mySelf_gjjAccount = "";

		// 上一次觉缴时间
		g_myself_lastJiaoJiaoDate = null;

		// 本地数据Json（包括数组）
		g_jsonobject_base = null;

		g_jsonobject_userInfo = null;
		g_jsonarray_userDetails = null;

		g_jsonobject_userLoan = null;
		g_jsonarray_userLoanDetails = null;
		g_jsonarray_userLoanDetailsT = null;

		g_jsonobject_userInfo_bt = null;
		g_jsonarray_userDetails_bt = null;

		g_jsonobject_aydk = null;
		g_jsonarray_aydk_mx = null;

		g_jsonobject_sdaydk = null;
		g_jsonarray_sdaydk_mx = null;

		g_jsonobject_userLoanapply = null;
		// Clearing this makes ContactusActivity request the contact list again on its next open.
		g_jsonarray_centeraddr = null;
	}

	/**
	 * Refreshes the session clock that isSessionTimeOut measures from.
	 */
	public static void updateLastTime() {
		G_LastDateTime = new Date();
	}

	/**
	 * Contact list from the reply's response.contact array; null means not yet fetched.
	 */
	public static JSONArray g_jsonarray_centeraddr = null;
}
