/*
 * Stand-in for the feedback service (a remote service, not to be had here): it keeps the app's
 * extra info; opening feedback hands that info to Android's send intent; the unread count is 0.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

public class FeedbackAPI {
	private static Application application;
	private static JSONObject extInfo;

	public static void init(Application app, String appKey, String appSecret) {
		application = app;
	}

	public static void setAppExtInfo(JSONObject info) {
		extInfo = info;
	}

	public static void openFeedbackActivity() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, extInfo == null ? "" : extInfo.toString());
		Intent chooser = Intent.createChooser(send, "feedback");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		application.startActivity(chooser);
	}

	public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
		callback.onSuccess(0);
	}
}
