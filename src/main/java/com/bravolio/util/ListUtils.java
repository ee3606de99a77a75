/*
 * Gives the emptiness and size of a list without the caller checking for null first.
 */
package com.bravolio.util;

import java.util.List;

/**
 * 列表工具，null 按空表处理
 */
public class ListUtils {

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static int getSize(List<?> list) {
		return list == null ? 0 : list.size();
	}
}
