/*
 * String helpers for blank checks, URL encoding and trimming server times, plus a shared static
 * list of unfinished uploads.
 */
package com.selbemex.Common;

import com.selbemex.bean.Uploadvideo;

import java.net.URLEncoder;
import java.util.List;

/**
 * 字符串工具
 */
public class Stringcommon {
	// 启动时从数据库读出的未完成上传记录（状态"2"，见DBOService）
	public static List<Uploadvideo> upvideos;

	// null或只有空白
	public static boolean isblank(String str) {
		// trim drops leading and trailing whitespace, so "  " is blank here while isEmpty returns
		// false for it.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotblank(String str) {
		return !isblank(str);
	}

	// null或长度为0
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	// UTF-8编码后放进地址参数，null或编码失败得到空串
	public static String toURLEncoded(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// 服务器时间截到秒："2016-03-01 10:00:00.0" → "2016-03-01 10:00:00"（列表按yyyy-MM-dd HH:mm:ss解析）
	public static String cuototime(String time) {
		// null and times of 19 characters or fewer come back unchanged.
		if (time != null && time.length() > 19) {
			return time.substring(0, 19);
		}
		return time;
	}
}
