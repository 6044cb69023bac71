/*
 * Stand-in for the push service's client (push is a remote service, not to be had here): no push
 * service is reachable, so register, enable and the alias calls answer with that failure, on the
 * main thread; onAppStart does nothing.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {
	static final String UNREACHABLE = "no push service is reachable";
	private static PushAgent instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean debugMode;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) instance = new PushAgent();
		return instance;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void register(final IUmengRegisterCallback callback) {
		handler.post(new Runnable() {
			public void run() {
				callback.onFailure("-1", UNREACHABLE);
			}
		});
	}

	public void enable(final IUmengCallback callback) {
		handler.post(new Runnable() {
			public void run() {
				callback.onFailure("-1", UNREACHABLE);
			}
		});
	}

	public void onAppStart() {
	}

	public void addAlias(String alias, String type, UTrack.ICallBack callback) {
		answer(callback);
	}

	public void removeAlias(String alias, String type, UTrack.ICallBack callback) {
		answer(callback);
	}

	private void answer(final UTrack.ICallBack callback) {
		handler.post(new Runnable() {
			public void run() {
				callback.onMessage(false, UNREACHABLE);
			}
		});
	}
}
