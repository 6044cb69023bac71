/*
 * The field is static, so one reference is shared across the process; it is null before
 * assignment.
 */
package com.selbemex.bean;

import com.telnenor.mobile.sdk.config.MMUSDK;

/**
 * 广告SDK的全局实例（Commdata启动时创建，播放页和评论页借它取广告）
 */
public class adInfoU {
	public static MMUSDK adMmuSDK;
}
