package com.selbemex.boosjcool;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	@Test
	public void explore() throws Exception {
		TestHost.start();
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Robolectric.buildActivity(splashActivity.class).create();
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("SelbemexCoolSetting", 0).edit().putInt("notOnlyWifi", 1).commit();
		Intent in = new Intent().putExtra("vid_key", "1005");
		ActivityController<playerActivity> c = Robolectric.buildActivity(playerActivity.class, in).setup();
		playerActivity p = c.get();
		TestHost.waitFor(() -> ((TextView) p.findViewById(R.id.username)).getText().length() > 0);
		Thread.sleep(1000);
		TestHost.waitFor(() -> false == true && false);
		System.out.println("TEXTS:\n" + TestHost.texts(p.getWindow().getDecorView()));
		System.out.println("TOAST:" + ShadowToast.getTextOfLatestToast());
	}
}
