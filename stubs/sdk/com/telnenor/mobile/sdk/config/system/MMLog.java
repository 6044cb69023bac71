/*
 * Stand-in for the ad SDK (ad services are not rebuilt here): its log, written to Android's log.
 */
package com.telnenor.mobile.sdk.config.system;

import android.util.Log;

public class MMLog {
	public static void i(String msg) {
		Log.i("MMLog", msg);
	}
}
