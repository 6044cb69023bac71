package com.selbemex.boosjcool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selbemex.Common.Commdata;
import com.selbemex.net.streamDownLoadManager;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Later starts (saved ad or start page), the stored user, push extras and web links. */
@RunWith(RobolectricTestRunner.class)
public class StartLaterTest {
	private static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SelbemexCoolSetting", Context.MODE_PRIVATE);
	}

	/** Milliseconds of the splash clock until it asks for MainActivity (gives up after 5 s). */
	private static int msToEnter(Activity splash) {
		int t = 0;
		for (; !splash.isFinishing() && t < 5000; t += 100) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());
		return t;
	}

	/** A later start, once its picture is up: the saved ad (it comes in from a pool thread) or the start page. */
	private static splashActivity laterStart() {
		splashActivity splash = Robolectric.buildActivity(splashActivity.class).setup().get();
		ViewGroup body = splash.findViewById(R.id.mainBody);
		assertTrue(TestHost.waitFor(() -> body.getChildCount() > 3));
		return splash;
	}

	/** Signs in on the login screen. */
	static void login(LoginActivity login, String account, String pwd) {
		((EditText) login.findViewById(R.id.account_t)).setText(account);
		((EditText) login.findViewById(R.id.pwd_t)).setText(pwd);
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(TestHost.waitFor(login::isFinishing));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)	// as the start (Launch) runs: the saved image is decoded for real
	public void laterStartShowsTheSavedAdForThreeSecondsAndItsLinkOnTap() throws Exception {
		TestHost.start();
		Robolectric.buildActivity(splashActivity.class).setup();	// first launch: the guide; the ad is fetched and saved
		assertTrue(TestHost.waitFor(() -> streamDownLoadManager.isFileExists(settings().getLong("adTime", 0) + "")));
		assertEquals("春季鬼步舞大赛", settings().getString("adName", ""));
		splashActivity splash = laterStart();
		splash.findViewById(R.id.mainBody).performClick();
		Intent link = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.video.example/conference/5001", link.getDataString());
		// the image may come while the first frame moves the clock on: within one step of 3 s
		assertEquals(3000, msToEnter(splash), 100);
		// a saved image that no longer decodes: the start goes on to the main screen
		try (FileOutputStream damaged = new FileOutputStream(streamDownLoadManager.getDownloadPath() + settings().getLong("adTime", 0) + ".jpg")) {
			damaged.write(new byte[] { 1, 2, 3 });
		}
		splashActivity next = Robolectric.buildActivity(splashActivity.class).setup().get();
		assertTrue(TestHost.waitFor(next::isFinishing));
		assertEquals(MainActivity.class.getName(), shadowOf(next).peekNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void adRulesAndTheStartPage() throws Exception {
		TestHost.start();
		settings().edit().putInt("cameBefore", 1).commit();
		assertEquals("nothing saved yet: the start page", 500, msToEnter(laterStart()));
		assertTrue(TestHost.waitFor(() -> streamDownLoadManager.isFileExists(settings().getLong("adTime", 0) + "")));
		settings().edit().putLong("adend", System.currentTimeMillis() - 1000).commit();
		assertEquals("past its end", 500, msToEnter(laterStart()));
		settings().edit().putInt("adtimes", 1).commit();
		assertEquals("a show-once ad shows once", 3000, msToEnter(laterStart()));
		assertEquals(500, msToEnter(laterStart()));
		settings().edit().putLong("adend", System.currentTimeMillis() + 60000).commit();
		new java.io.File(streamDownLoadManager.getDownloadPath() + settings().getLong("adTime", 0) + ".jpg").delete();
		assertEquals("in its window but the image is gone", 500, msToEnter(laterStart()));
	}

	@Test
	public void theStoredUserIsRestoredAndRefreshed() throws Exception {
		TestHost.start();
		settings().edit().putInt("cameBefore", 1).commit();
		login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "xiaolin", "123456");	// on an earlier run
		Commdata app = (Commdata) RuntimeEnvironment.getApplication();
		SharedPreferences stored = app.getSharedPreferences("userinfo4cool", Context.MODE_PRIVATE);
		for (String head : new String[] { stored.getString("userHead", ""), "stale-passport" }) {
			stored.edit().putString("userHead", head).commit();
			app.setUser(null);	// a new run of the app
			splashActivity splash = Robolectric.buildActivity(splashActivity.class).setup().get();
			assertEquals("101", app.getLoginUser().getId());
			msToEnter(splash);
			if (head.startsWith("stale")) {
				assertTrue("a passport the server refuses signs out", TestHost.waitFor(() -> app.getLoginUser() == null));
			} else {
				assertTrue(TestHost.waitFor(() -> app.getLoginUser().getName() != null));
				assertEquals("舞者小林", app.getLoginUser().getName());
				MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
				main.findViewById(R.id.tabUser).performClick();
				assertTrue(TestHost.texts(main.findViewById(R.id.pageBox)).contains("舞者小林"));
			}
		}
	}

	@Test
	public void pushExtrasAndWebLinksOpenTheirTargetOnce() throws Exception {
		TestHost.start();
		settings().edit().putInt("cameBefore", 1).commit();
		Intent[] starts = { new Intent().putExtra("type", "video").putExtra("code", "1001"),
				new Intent(Intent.ACTION_VIEW, Uri.parse("selbemex://open?type=user&code=102")) };
		String[][] expect = { { "playerActivity", "vid_key", "1001" }, { "personalPage", "_pid", "102" } };
		for (int i = 0; i < 2; i++) {
			starts[i].setClass(RuntimeEnvironment.getApplication(), splashActivity.class);
			splashActivity splash = Robolectric.buildActivity(splashActivity.class, starts[i]).setup().get();
			// the first start has saved the ad: its picture comes from a pool thread, as in laterStart
			ViewGroup body = splash.findViewById(R.id.mainBody);
			assertTrue(TestHost.waitFor(() -> body.getChildCount() > 3 || splash.isFinishing()));
			msToEnter(splash);
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
			Intent opened = shadowOf(main.get()).getNextStartedActivity();
			assertEquals(expect[i][0], opened.getComponent().getShortClassName().substring(1));
			assertEquals(expect[i][2], opened.getStringExtra(expect[i][1]));
			main.pause().stop().restart().start().resume();
			assertNull("only once", shadowOf(main.get()).getNextStartedActivity());
		}
	}
}
