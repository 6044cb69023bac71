/*
 * Stand-in for the push service's enable callback (see PushAgent).
 */
package com.umeng.message;

public interface IUmengCallback {
	void onSuccess();

	void onFailure(String code, String message);
}
