package com.selbemex.boosjcool;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as a phone would, from the manifest's launcher activity to the main screen,
 * against the back-end stand-in. Prints the texts on screen and writes target/launch.png.
 * Run with: mvn test -Dtest=Launch (it is outside the default test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void launch() throws Exception {
		System.out.println("back-end stand-in at " + TestHost.start().url());
		splashActivity splash = Robolectric.buildActivity(splashActivity.class).setup().get();
		View startBtn = splash.findViewById(R.id.startBtn);
		if (startBtn != null && startBtn.isShown()) startBtn.performClick();
		TestHost.waitFor(() -> splash.isFinishing());
		Activity main = TestHost.follow(splash);
		assertTrue(main instanceof MainActivity);
		TestHost.waitFor(() -> TestHost.texts(main.getWindow().getDecorView()).contains("换一换"));
		System.out.println("On screen (" + main.getLocalClassName() + "):\n" + TestHost.texts(main.getWindow().getDecorView()));
		File png = new File("target/launch.png");
		TestHost.png(main, png);
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
