/*
 * Stand-in for the messaging app's callback activity (the messaging app is not to be had here):
 * an Activity with nothing to receive, so it finishes.
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
