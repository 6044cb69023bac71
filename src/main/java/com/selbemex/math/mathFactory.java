/*
 * Stateless helpers for cleaning strings, building the device and user query parameters, relative
 * times, text line checks, and count and duration formats. Only getDeviceToken changes shared
 * state, writing deviceInfo.myToken from the other deviceInfo fields.
 */
package com.selbemex.math;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.TextView;

import com.selbemex.Common.Stringcommon;
import com.selbemex.bean.Userinfo;
import com.selbemex.config.deviceInfo;

import java.security.MessageDigest;
import java.util.Date;

/**
 * 计算、格式化小工具
 */
public class mathFactory {

	// 去掉空格、制表符、回车、换行
	public static String replaceBlank(String str) {
		if (str == null) {
			return "";
		}
		// Every whitespace run is removed, so " a b\n" becomes "ab".
		return str.replaceAll("\\s*|\t|\r|\n", "");
	}

	// 生成接口公共参数：设备号、版本和机型
	public static void getDeviceToken() {
		// String values are URL-encoded; sdk is an int and goes in as is. Values not yet set show
		// up as empty parameters.
		deviceInfo.myToken = "&deviceToken=" + Stringcommon.toURLEncoded(deviceInfo.device_token)
				+ "&version=" + Stringcommon.toURLEncoded(deviceInfo.version)
				+ "&sdk=" + deviceInfo.getSdkVer()
				+ "&brand=" + Stringcommon.toURLEncoded(deviceInfo.getBrand())
				+ "&model=" + Stringcommon.toURLEncoded(deviceInfo.getPhoneModel())
				+ "&osVer=" + Stringcommon.toURLEncoded(deviceInfo.getOsVer());
	}

	// 网页用的用户参数：uid和它与登录凭证的MD5，游客为空串
	public static String userMd5Encode(Userinfo user) {
		if (user == null || Stringcommon.isblank(user.getId())) {
			return "";
		}
		// The sign is the MD5 of the id directly followed by the head, with no separator.
		return "uid=" + user.getId() + "&sign=" + md5(user.getId() + user.getHead());
	}

	private static String md5(String str) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				// Masking with 0xff makes each byte unsigned, so -1 becomes "ff"; the 16 bytes
				// give 32 lowercase hex characters.
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any digest or encoding failure yields an empty sign.
			return "";
		}
	}

	// 两个时间的距离：刚刚、N分钟前、N小时前、N天前、N个月前、N年前
	public static String DateDistance(Date startDate, Date endDate) {
		// Whole minutes, truncated; an end before the start gives m < 1 and so 刚刚. For 90 minutes
		// m is 90, giving 1小时前; for 45 days m is 64800, giving 1个月前, since months count as 30 days
		// and years as 365.
		long m = (endDate.getTime() - startDate.getTime()) / 60000;
		if (m < 1) {
			return "刚刚";
		} else if (m < 60) {
			return m + "分钟前";
		} else if (m < 60 * 24) {
			return m / 60 + "小时前";
		} else if (m < 60 * 24 * 30) {
			return m / (60 * 24) + "天前";
		} else if (m < 60 * 24 * 365) {
			return m / (60 * 24 * 30) + "个月前";
		}
		return m / (60 * 24 * 365) + "年前";
	}

	/**
	 * 文字按textSize(sp)排在textView里会不会超过maxLine行。
	 * textView还没量出宽度时按屏幕宽减去两边各padding(dp)算。
	 */
	public static boolean calLines(Context context, TextView textView, String text, int maxLine, int textSize, int padding) {
		float density = context.getResources().getDisplayMetrics().density;
		// Before the first layout the width is 0, which triggers the screen-width fallback.
		int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
		if (width <= 0) {
			// For a 1080 px screen, 16 dp padding and density 3: 1080 − 96 = 984 px.
			width = context.getResources().getDisplayMetrics().widthPixels - (int) (padding * 2 * density);
		}
		TextPaint paint = new TextPaint();
		// Converts sp to pixels with scaledDensity so the user's font scale is included.
		paint.setTextSize(textSize * context.getResources().getDisplayMetrics().scaledDensity);
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
		// True only when the text needs strictly more than maxLine lines.
		return layout.getLineCount() > maxLine;
	}

	// 计数显示：一万以下原样，以上如"1.5万"
	public static String changeCountFormat(String count) {
		// Throws NumberFormatException on non-numeric input. 9999 is returned as "9999", and 15000
		// becomes "1.5万".
		long c = Long.parseLong(count.trim());
		if (c < 10000) {
			return String.valueOf(c);
		}
		return String.format("%.1f万", c / 10000.0);
	}

	// 毫秒转成"分:秒"，满一小时为"时:分:秒"
	public static String ms2HMS(int ms) {
		// Milliseconds are truncated to whole seconds: 3725000 gives 01:02:05 and 125000 gives
		// 02:05.
		int s = ms / 1000;
		int h = s / 3600;
		if (h > 0) {
			return String.format("%02d:%02d:%02d", h, s % 3600 / 60, s % 60);
		}
		return String.format("%02d:%02d", s / 60, s % 60);
	}
}
