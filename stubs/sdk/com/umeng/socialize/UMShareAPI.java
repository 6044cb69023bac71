/*
 * Stand-in for the social share service's entry point (see ShareAction): the share sheet returns no
 * result to hand on, so onActivityResult does nothing.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
	private static UMShareAPI instance;

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) instance = new UMShareAPI();
		return instance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
