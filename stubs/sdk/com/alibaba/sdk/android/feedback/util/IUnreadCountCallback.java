/*
 * Stand-in for the feedback service's unread-count callback (see FeedbackAPI).
 */
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
	void onSuccess(int unreadCount);

	void onError(int code, String message);
}
