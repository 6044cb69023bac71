/*
 * Drives the player screen under Robolectric the way a user would, after TestHost.start has set up
 * the app's surroundings. Small helpers do the setup: they write the notOnlyWifi setting, open
 * playerActivity with a vid_key extra, and tap views. Other helpers read back view texts, the
 * latest toast and the keep-screen-on flag. The first test follows a guest through playback, a
 * broken stream, sign-in, follow, like and collect, a reopened player and the next button. The
 * second downloads according to the wifi setting and then works the offline controls. The third
 * gives a related list its data before its view exists.
 */
package com.selbemex.boosjcool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.selbemex.Common.Commdata;
import com.selbemex.net.UserService;
import com.selbemex.net.streamDownLoadManager;
import com.selbemex.values.color;
import com.selbemex.view.SeekRangeBar;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The player, from the video's info to downloads and the playback controls. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	/** The app's start (splash reads rootUrl and the storage state) and the setting notOnlyWifi. */
	static void app(int notOnlyWifi) throws Exception {
		// The order matters: TestHost.start runs before the splash is created, and the setting is
		// written only after that, so the wanted value is what the player later reads.
		TestHost.start();
		Robolectric.buildActivity(splashActivity.class).create();
		wifi(notOnlyWifi);
	}

	static void wifi(int notOnlyWifi) {
		// commit writes synchronously, so an activity built right after sees the new value; 0
		// makes the player show the wifi-only warnings, as the second test checks.
		RuntimeEnvironment.getApplication().getSharedPreferences("SelbemexCoolSetting", Context.MODE_PRIVATE).edit().putInt("notOnlyWifi", notOnlyWifi).commit();
	}

	static ActivityController<playerActivity> player(String vid) {
		// setup drives the activity through create, start and resume, so its loading has begun
		// when this returns.
		return Robolectric.buildActivity(playerActivity.class, new Intent().putExtra("vid_key", vid)).setup();
	}

	/** {@code from} has opened the sign-in page: the user signs in there. */
	static void signIn(Activity from, String account, String pwd) {
		// The login screen is whatever activity TestHost.follow reports as started from from.
		LoginActivity login = TestHost.follow(from);
		((EditText) login.findViewById(R.id.account_t)).setText(account);
		((EditText) login.findViewById(R.id.pwd_t)).setText(pwd);
		tap(login.findViewById(R.id.login_btn));
		// Returns only once the login screen finishes; if it never does, the test fails here.
		assertTrue(TestHost.waitFor(login::isFinishing));
	}

	static boolean shows(Activity a, String text) {
		return TestHost.texts(a.getWindow().getDecorView()).contains(text);
	}

	static String toast() {
		// Only the most recent toast is returned; an earlier toast hidden by a later one cannot be
		// checked.
		return ShadowToast.getTextOfLatestToast();
	}

	static void tap(View v) {
		v.performClick();
		// The click's effects are given a chance to run, through a waitFor whose condition holds
		// at once.
		TestHost.waitFor(() -> true);
	}

	static void click(Activity a, int id) {
		tap(a.findViewById(id));
	}

	static void ok(AlertDialog dialog) {
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The window keeps the screen on (while a video plays). */
	static boolean screenOn(Activity a) {
		// The flag is tested as one bit of the window's flags word, so other flags set alongside
		// it do not matter.
		return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	/**
	 * One guest-to-member session over video 1005, followed by a reopened player, the next button
	 * and a video without an address.
	 */
	@Test
	public void guestSeesTheVideoThenSignsInToLikeCollectFollowAndGoOn() throws Exception {
		app(1);
		ActivityController<playerActivity> c = player("1005");
		playerActivity p = c.get();
		// Both the teacher's name and at least one related row must appear, so the info and the
		// related list have both loaded.
		assertTrue(TestHost.waitFor(() -> shows(p, "阿杰老师") && ((ViewGroup) p.findViewById(R.id.videoList)).getChildCount() > 0));
		assertTrue(shows(p, "八个八拍的爵士组合，慢速与正常速各一遍。"));
		// it streams from the stand-in, whose video host this machine's hosts file names
		PLVideoTextureView v = p.findViewById(R.id.PLVideoView);
		assertTrue(TestHost.waitFor(v::isPlaying));
		assertTrue(v.getVideoPath().contains("/v/1005.mp4?t="));
		long at = v.getCurrentPosition();
		// The looper clock moves 2 s, so the position should be at + 2000 ms, give or take 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(at + 2000, v.getCurrentPosition(), 100);
		// the stream breaks off: a second later the player loads it again
		v.stopPlayback();
		// The view's private error listener is read through reflection and called with error code
		// -1. Playback is stopped first, so isPlaying only turns true again after the reload.
		Field onError = PLVideoTextureView.class.getDeclaredField("onError");
		onError.setAccessible(true);
		((PLMediaPlayer.OnErrorListener) onError.get(v)).onError(null, -1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(TestHost.waitFor(v::isPlaying));
		assertEquals(2, ((ViewGroup) p.findViewById(R.id.tagPlan)).getChildCount());
		TextView description = p.findViewById(R.id.vTitle);
		// Each tap on the expand button toggles the description between unlimited lines and 2
		// lines.
		click(p, R.id.expendBtn);
		assertEquals(Integer.MAX_VALUE, description.getMaxLines());
		click(p, R.id.expendBtn);
		assertEquals(2, description.getMaxLines());

		// a guest's collect asks to sign in
		click(p, R.id.collect_Btn);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("此功能需要登录，您还未登录！", shadowOf(ask).getMessage().toString());
		ok(ask);
		// Pausing before sign-in and resuming after it mirrors the login screen covering the
		// player and then going away.
		c.pause();
		signIn(p, "tiantian", "111111");
		c.resume();

		click(p, R.id.followBtn);
		assertTrue(TestHost.waitFor(() -> text(p, R.id.gzText).equals("已订阅")));
		// The like count is read before the tap, so the expected value after it is likes + 1.
		int likes = Integer.parseInt(text(p, R.id.zant));
		click(p, R.id.zan_Btn);
		assertTrue(TestHost.waitFor(() -> text(p, R.id.zant).equals(String.valueOf(likes + 1))));
		click(p, R.id.collect_Btn);
		TextView collected = p.findViewById(R.id.collectt);
		assertTrue(TestHost.waitFor(() -> collected.getCurrentTextColor() == color.color_btn));

		// opened again, the player reads the follow, like and collect state and the viewing record back
		playerActivity q = player("1005").get();
		TextView qCollected = q.findViewById(R.id.collectt), qLikes = q.findViewById(R.id.zant);
		assertTrue(TestHost.waitFor(() -> text(q, R.id.gzText).equals("已订阅")
				&& qCollected.getCurrentTextColor() == color.color_btn && qLikes.getCurrentTextColor() == color.color_btn));
		click(q, R.id.zan_Btn);
		assertEquals("您已经点过赞了", toast());
		click(q, R.id.collect_Btn);
		assertEquals("您已经收藏过了", toast());
		// The refused like leaves the count unchanged at likes + 1.
		assertEquals(String.valueOf(likes + 1), text(q, R.id.zant));
		String head = ((Commdata) q.getApplication()).getLoginUser().getHead();
		// The newest viewing record, fetched with the signed-in user's head, must be this video.
		assertEquals("1005", UserService.vedioeds("1", "10", head).getRecords().get(0).getVideoid());
		click(q, R.id.followBtn);
		assertTrue(TestHost.waitFor(() -> text(q, R.id.gzText).equals("+订阅")));
		click(q, R.id.followBtn);
		assertTrue(TestHost.waitFor(() -> text(q, R.id.gzText).equals("已订阅")));

		// "next" opens the first related video (same dance first) and closes this one
		assertTrue(TestHost.waitFor(() -> ((ViewGroup) q.findViewById(R.id.videoList)).getChildCount() > 0));
		click(q, R.id.nextBtn);
		// The next button starts video 1009 through the same vid_key extra and finishes the
		// current player.
		assertEquals("1009", shadowOf(q).getNextStartedActivity().getStringExtra("vid_key"));
		assertTrue(q.isFinishing());

		// a video that the server has no address for: the loading stops and says so
		playerActivity gone = player("9999").get();
		assertTrue(TestHost.waitFor(() -> "视频加载失败，请稍后再试".equals(toast())));
		// After the failed load, the big play button is visible again.
		assertEquals(View.VISIBLE, gone.findViewById(R.id.playBtnBig).getVisibility());
	}

	@Test
	public void downloadsOnlyAsTheSettingAllowsThenPlaysOfflineWithTheControls() throws Exception {
		app(0);
		playerActivity p = player("1005").get();
		// With notOnlyWifi at 0, the warning toast appears as soon as the player opens.
		assertEquals("您的当前设置仅允许在wifi环境下观看视频", toast());
		assertTrue(TestHost.waitFor(() -> shows(p, "阿杰老师")));
		click(p, R.id.download_Btn);
		ok((AlertDialog) ShadowAlertDialog.getLatestDialog());
		assertEquals("您的当前设置仅允许在wifi环境下下载视频", toast());
		// The setting changes while the player is open; the next download tap reads the new value.
		wifi(1);
		click(p, R.id.download_Btn);
		AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The choice dialog lists two items. Confirming it saves both a video file named after the
		// title and an audio file.
		assertEquals(2, choice.getListView().getAdapter().getCount());
		ok(choice);
		File video = new File(streamDownLoadManager.getDownloadPath() + "爵士舞组合教学.mp4");
		assertTrue(TestHost.waitFor(() -> video.exists() && new File(streamDownLoadManager.getDownloadPath() + "Bang Bang.mp3").exists()));

		// the downloads page opens the saved video, which plays from the file
		downloadActivity downloads = Robolectric.buildActivity(downloadActivity.class).setup().get();
		ListView list = downloads.findViewById(R.id.downList);
		int row = 0;
		while (!"视频".equals(((Map<?, ?>) list.getItemAtPosition(row)).get("kind"))) row++;
		shadowOf(list).performItemClick(row);
		ActivityController<playerActivity> offCtl = Robolectric.buildActivity(playerActivity.class, shadowOf(downloads).getNextStartedActivity()).setup();
		playerActivity off = offCtl.get();
		PLVideoTextureView v = off.findViewById(R.id.PLVideoView);
		assertTrue(TestHost.waitFor(v::isPlaying));
		assertEquals(video.getPath(), v.getVideoPath());
		// A total time of 01:00 means a 60 s file, which the position checks below rely on.
		assertEquals("01:00", text(off, R.id.totleTimeTv));

		// The keep-screen-on flag follows the play state: cleared on stop, set again on play.
		assertTrue(screenOn(off));
		click(off, R.id.stopBtnSmall);
		assertFalse(v.isPlaying());
		assertFalse(screenOn(off));
		click(off, R.id.playBtnSmall);
		assertTrue(v.isPlaying());
		assertTrue(screenOn(off));
		// Three taps on the speed button show 0.5X, 0.75X and then 1X.
		for (String speed : new String[] {"0.5X", "0.75X", "1X"}) {
			click(off, R.id.playBackSpeedBtn);
			assertEquals(speed, text(off, R.id.playBackSpeedBtn));
		}
		click(off, R.id.playMirrorBtn);
		// Mirroring flips the video view horizontally, so scaleX becomes -1.
		assertEquals(-1f, v.getScaleX(), 0);
		click(off, R.id.screenLockBtn);
		assertEquals("当前已锁屏", toast());
		// While the screen is locked, the mirror and stop taps have no effect: scaleX stays -1 and
		// playback goes on.
		click(off, R.id.playMirrorBtn);
		click(off, R.id.stopBtnSmall);
		assertEquals(-1f, v.getScaleX(), 0);
		assertTrue(v.isPlaying());
		click(off, R.id.screenLockBtn);

		SeekBar bar = off.findViewById(R.id.seekBar);
		// Progress 50 on a 60 s video puts the position at 30000 ms, so the bar's range is taken
		// as 0..100.
		bar.setProgress(50);
		off.onStopTrackingTouch(bar);
		assertEquals(30000, v.getCurrentPosition(), 999);
		// a fling to the right jumps 10 s on from the last progress tick
		assertTrue(TestHost.waitFor(() -> text(off, R.id.curTimeTv).equals("00:30")));
		// A 200 px move to the right adds 10 s: 30000 + 10000 = 40000 ms.
		swipe(off.findViewById(R.id.playerPlan), 50, 250);
		assertEquals(40000, v.getCurrentPosition(), 999);

		// repeat one: at the end the video starts again
		click(off, R.id.repeatBtn);
		// From about 40 s, 22 s of clock passes the end at 60 s, so with repeat-one the video must
		// have started again and be under 5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(22));
		assertTrue(v.isPlaying());
		assertTrue(v.getCurrentPosition() < 5000);
		// A-B loop: the range bar sets 50..60 %, past B the player goes back just after A
		click(off, R.id.repeatBtn);
		SeekRangeBar range = off.findViewById(R.id.doubleSeekbar);
		TestHost.waitFor(() -> range.getWidth() > 0);
		// the thumbs (radius 8 dp) are dragged from 0 to 50 % and from 100 to 60 %
		double r = 8 * range.getResources().getDisplayMetrics().density, w = (range.getWidth() - 2 * r) / 100;
		swipe(range, r, r + 50.3 * w);
		swipe(range, r + 100 * w, r + 60.3 * w);
		click(off, R.id.editABBtn);
		// Setting A-B moves playback to 30600 ms, just after A, which is 50 % of 60 s (30000 ms).
		assertEquals(30600, v.getCurrentPosition(), 999);
		// After 6 s the position passes B (36000 ms, 60 %), so it must return below 36000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
		assertTrue(TestHost.waitFor(() -> v.getCurrentPosition() < 36000));

		fullScreenKeepsPlaying(offCtl, off.findViewById(R.id.fullBtn), v);
		click(off, R.id.shareOnVBtn);
		// The shared intent is wrapped in a chooser, so the actual intent is its EXTRA_INTENT
		// extra.
		Intent share = shadowOf(off).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("爵士舞组合教学"));
	}

	@Test
	public void relatedListTakesItsDataBeforeItsView() throws Exception {
		app(1);
		playerActivity p = player("1005").get();
		videoRelatedFm list = new videoRelatedFm();
		// setType and gotListInfo are called before the fragment is added, so the list has its
		// data while it has no view yet.
		list.setType(6000);
		list.gotListInfo(new JSONObject("{\"records\":[{\"videoId\":\"1006\",\"title\":\"鬼步舞比赛现场\",\"clickNum\":\"12\"}]}"), 1);
		p.getSupportFragmentManager().beginTransaction().add(R.id.resultPlan, list).commit();
		assertTrue(TestHost.waitFor(() -> list.getView() != null));
		// Each row shows the title and the click count on one text, separated by a line break.
		assertTrue(TestHost.texts(list.getView()).contains("鬼步舞比赛现场\n播放 12"));
		// The buffering icon stays hidden because the data was already there when the view was
		// made.
		assertEquals(View.GONE, list.getView().findViewById(R.id.bufferIcon).getVisibility());
	}

	/** Full screen turns the phone: the same screen goes on from the same place in the video. */
	static void fullScreenKeepsPlaying(ActivityController<? extends Activity> c, View fullBtn, PLVideoTextureView v) {
		Activity a = c.get();
		long at = v.getCurrentPosition();
		tap(fullBtn);
		// The full-screen button only requests landscape; the rotation is simulated next with the
		// land qualifier and a configuration change.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		// The same activity instance survives the configuration change, which shows the screen
		// handles rotation itself instead of being recreated.
		assertSame(a, c.get());
		assertEquals(at, v.getCurrentPosition(), 100);
	}

	/** A finger put down at x0 and moved to x1, lifted there. */
	private static void swipe(View v, double x0, double x1) {
		// All three events share the down time t and are 10 ms apart at y = 5, so the view sees a
		// single gesture ending at x1.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (float) x0, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (float) x1, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, (float) x1, 5, 0));
	}
}
