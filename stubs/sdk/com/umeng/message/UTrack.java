/*
 * Stand-in for the push service's alias callback holder (see PushAgent).
 */
package com.umeng.message;

public class UTrack {
	public interface ICallBack {
		void onMessage(boolean isSuccess, String message);
	}
}
