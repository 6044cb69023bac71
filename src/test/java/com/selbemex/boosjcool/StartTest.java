/*
 * Runs the first launch under Robolectric: the splash's guide ViewFlipper is moved by touch
 * gestures made of a down and an up event only, and the start button leads on to MainActivity.
 */
package com.selbemex.boosjcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start, from the launcher activity to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * A down and an up 50 ms apart, with no move events between them.
	 */
	private static void swipe(ViewFlipper flipper, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void firstLaunchShowsTheGuideThatStartBtnLeaves() throws Exception {
		TestHost.start();
		splashActivity splash = Robolectric.buildActivity(splashActivity.class).setup().get();
		ViewFlipper guide = splash.findViewById(R.id.viewFlipper);
		assertEquals(3, guide.getChildCount());
		// A 250 px move to the left shows the next page; a 50 px move changes nothing; a move to
		// the right goes back.
		swipe(guide, 300, 50);
		assertEquals(1, guide.getDisplayedChild());
		swipe(guide, 300, 250);
		assertEquals("a short move is no swipe", 1, guide.getDisplayedChild());
		swipe(guide, 50, 300);
		assertEquals(0, guide.getDisplayedChild());
		splash.findViewById(R.id.startBtn).performClick();
		assertTrue(TestHost.follow(splash) instanceof MainActivity);
	}
}
