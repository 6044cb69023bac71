package com.selbemex.net;

/**
 * 登录或恢复用户后，把用户的 head 作为通行证交给 httpData，之后的请求都带上它。
 */
public class cookieCenter {
	public static void makeCookie(String head) {
		httpData.setPassport(head);
	}
}
