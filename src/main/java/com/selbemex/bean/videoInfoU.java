package com.selbemex.bean;

import org.json.JSONArray;

/**
 * 播放页共用的视频信息
 */
public class videoInfoU {
	// 当前视频的相关视频列表（播完后按顺序播下一个）
	public static JSONArray _relateList;
	// 视频服务器解析出的地址
	public static String videoHost;
}
