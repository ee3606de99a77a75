/*
 * Converts JSON into an object of the given class with a new Gson per call, catching only Gson's
 * parse exceptions.
 */
package com.bravolio.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON 转换
 */
public class JSONHelper {

	/**
	 * 解析失败返回 null
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			return new Gson().fromJson(json, cls);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
