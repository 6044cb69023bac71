/*
 * Holds the app IDs, secrets and ad slot IDs for WeChat, Tencent Weibo, Sina, Alibaba feedback and
 * Alibaba ads as public static fields that are not final, so any code can read or reassign them at
 * runtime.
 */
package com.selbemex.config;

public class socialKey {
	/**微信appid*/
	public static String WXAppid = "YOUR_WX_APP_ID";
	/**微信appsecre*/
	public static String WXAppSecret = "YOUR_WX_APP_SECRET";
	
	/**腾讯微博appid*/
	public static String TXAppid = "YOUR_TX_APP_ID";
	/**腾讯微博appsecre*/
	public static String TXAppSecret = "YOUR_TX_APP_SECRET";
	
	/**
	 * Sina app ID and secret, kept in the same shared static form as the WeChat and Tencent pairs
	 * above.
	 */
	public static String SinaAppid = "YOUR_SINA_APP_ID";
	public static String SinaAppSecret = "YOUR_SINA_APP_SECRET";
	
	/**阿里百川反馈 App Key*/
	public static String aliFeedBackAppKey = "YOUR_ALI_FEEDBACK_APP_KEY";

	/**阿里百川反馈 App secret*/
	public static String aliFeedBackAppSecret = "YOUR_ALI_FEEDBACK_APP_SECRET";
	
	/**阿里开放平台 apid */
	public static String welcomeAdId = "YOUR_WELCOME_AD_ID"; // 开屏
	public static String loopAdId = "YOUR_LOOP_AD_ID"; // 悬浮
	public static String bannerAdId = "YOUR_BANNER_AD_ID"; // banner
	public static String feedAdId = "YOUR_FEED_AD_ID"; // feed

}
