/*
 * The fields are static, so values last across activities until overwritten and are null before
 * they are set.
 */
package com.selbemex.bean;

/**
 * 启动时带进来的推送参数和网页链接参数（splash写入，主界面读取）
 */
public class pushInfo {
	// 推送消息的type、code、link
	public static String actType;
	public static String actCode;
	public static String actLink;
	// 从网页唤起时链接里的type、code
	public static String webActType;
	public static String webActCode;
}
