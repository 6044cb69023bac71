/*
 * Shows the settings screen by placing settingFragment in the window's content area, titled 设置.
 */
package com.selbemex.boosjcool;

import android.app.Activity;
import android.os.Bundle;

/**
 * 设置界面：只承载 settingFragment（android.app.PreferenceFragment）。
 */
public class settingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("设置");
		// replace swaps in a fresh fragment on every onCreate, including recreation.
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new settingFragment()).commit();
	}
}
