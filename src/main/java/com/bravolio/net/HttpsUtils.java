/*
 * Keeps the HTTPS request address in a static field that any code can reassign.
 */
package com.bravolio.net;

public class HttpsUtils {
	/**
	 * https 请求地址
	 */
	public static String MAIN_HTTPURL = "";
}
