/*
 * Stand-in for the ad SDK (ad services are not rebuilt here): it serves no ads. attach() answers
 * through the properties' listener, on the main thread, that no ad is available.
 */
package com.telnenor.mobile.sdk.config;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class MMUSDK {
	public static final int NO_AD = 204;

	public void init(Application application) {
	}

	public void attach(final MmuProperties properties) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				properties.noAd();
			}
		});
	}
}
