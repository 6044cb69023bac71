/*
 * Follows the signed-in user's own screens from the user tab, against the server. It covers the
 * personal page with follow, report and share, a next page that fails to load, blocking a user in
 * notices across a restart, dropping expired block entries, notice groups, my videos and my fans.
 * launch() hands over from the splash screen to the main screen, signIn() adds a login through the
 * tab, and tap, row, click and open turn clicks into the next activity or intent. The tall-screen
 * qualifier keeps every row laid out, which row() needs because it searches only child views.
 */
package com.selbemex.boosjcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selbemex.Common.Commdata;
import com.selbemex.math.idWall;
import com.selbemex.net.UserService;
import com.selbemex.net.httpData;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Personal page, notices, my videos, my fans, each started from the user tab. On a tall phone, so the lists show all their rows. */
@Config(qualifiers = "h1200dp")
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
	@Before
	public void host() throws Exception {
		// Starts the server before any screen asks it for data.
		TestHost.start();
	}

	/** Starts the app from its launcher (the guide on a first launch, else the start page) up to the main screen. */
	static ActivityController<MainActivity> launch() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // 之前的应用已关掉
		splashActivity s = Robolectric.buildActivity(splashActivity.class).setup().get();
		// If the guide pages are present, the start button moves on. Otherwise the splash screen
		// moves on after a delay, so the looper is advanced in 500 ms steps until an intent is
		// queued.
		if (((ViewFlipper) s.findViewById(R.id.viewFlipper)).getChildCount() > 0) s.findViewById(R.id.startBtn).performClick();
		else assertTrue(TestHost.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return shadowOf(s).peekNextStartedActivity() != null;
		}));
		// getNextStartedActivity takes that intent off the queue.
		return Robolectric.buildActivity(MainActivity.class, shadowOf(s).getNextStartedActivity()).setup();
	}

	/** Launches, signs in from the user tab's login link and comes back to the user tab. */
	static MainActivity signIn(String account, String pwd) {
		ActivityController<MainActivity> main = launch();
		// The tab click stays on MainActivity, and the name link then starts LoginActivity.
		LoginActivity login = tap(tap(main.get(), R.id.tabUser), R.id.username_user);
		((EditText) login.findViewById(R.id.account_t)).setText(account);
		((EditText) login.findViewById(R.id.pwd_t)).setText(pwd);
		login.findViewById(R.id.login_btn).performClick();
		// A successful login finishes its screen.
		assertTrue(TestHost.waitFor(login::isFinishing));
		// pause and resume redraw the main screen for the signed-in user.
		return main.pause().resume().get();
	}

	/** Clicks the view and starts the screen the click asked for, if any. */
	static <T extends Activity> T tap(Activity a, int id) {
		a.findViewById(id).performClick();
		T next = TestHost.follow(a);
		// When no screen was started, the same activity comes back, cast to T without a check.
		return next == null ? (T) a : next;
	}

	static String shown(Activity a) {
		return TestHost.texts(a.getWindow().getDecorView());
	}

	static boolean shows(Activity a, String text) {
		// Waits, so text that loads later still counts.
		return TestHost.waitFor(() -> shown(a).contains(text));
	}

	/** The list row showing the text (the list is laid out by then). */
	static View row(ListView list, String text) {
		// Waits for a laid-out row holding the text, and fails with the list's texts if none
		// appears. Rows scrolled out of view are not children and are not found.
		if (!TestHost.waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) if (TestHost.texts(list.getChildAt(i)).contains(text)) return true;
			return false;
		})) throw new AssertionError(text + " not in " + TestHost.texts(list));
		// The wait succeeded, so this loop meets a matching row before it runs past the children.
		for (int i = 0;; i++) if (TestHost.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
	}

	/** Taps the row and gives the intent it sent. */
	static Intent click(ListView list, String text) {
		View r = row(list, text);
		// Passes the adapter position and id, as a real click would.
		int p = list.getPositionForView(r);
		list.performItemClick(r, p, list.getItemIdAtPosition(p));
		// peek leaves the intent queued, so open() can still follow it.
		return shadowOf((Activity) list.getContext()).peekNextStartedActivity();
	}

	static <T extends Activity> T open(ListView list, String text) {
		click(list, text);
		return TestHost.follow((Activity) list.getContext());
	}

	/** The notice groups from the user tab, once they have come. */
	private static NewsItemActivity groups(Activity main) {
		// sptext fills once the groups have loaded.
		NewsItemActivity a = tap(main, R.id.newsBtn);
		assertTrue(TestHost.waitFor(() -> text(a, R.id.sptext).length() > 0));
		return a;
	}

	/** The notice list once its first page has come (rows, or the empty text). */
	private static NewsInfoActivity loaded(NewsInfoActivity a) {
		ListView list = a.findViewById(R.id.newsList);
		// Rows or the empty view mark the first page as done, so checks that text is absent are
		// not made too early.
		assertTrue(TestHost.waitFor(() -> list.getChildCount() > 0 || a.findViewById(R.id.nulldata).isShown()));
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void personalPageShowsInfoTabsAndFollowsReportsShares() {
		personalPage mine = tap(signIn("tiantian", "111111"), R.id.personBtn);
		assertTrue(shows(mine, "甜甜"));
		assertEquals("成都", text(mine, R.id.csText));
		assertEquals("own page: no follow, no more", View.GONE, mine.findViewById(R.id.gzBtn).getVisibility());
		ListView list = mine.findViewById(R.id.datas);
		row(list, "韩舞翻跳练习室版");
		// After publicBtn the list shows users, and one user's linedaren opens that user's page.
		mine.findViewById(R.id.publicBtn).performClick();
		row(list, "舞者小林");
		row(list, "阿杰老师").findViewById(R.id.linedaren).performClick();
		personalPage his = TestHost.follow(mine);
		assertTrue(shows(his, "舞蹈教学十年"));
		// The follow button toggles three times: followed, unfollowed, then followed again,
		// leaving the server as it was.
		assertTrue(shows(his, "已关注"));
		his.findViewById(R.id.gzBtn).performClick();
		assertTrue(shows(his, "+关注"));
		his.findViewById(R.id.gzBtn).performClick();
		assertTrue(shows(his, "已关注"));
		his.findViewById(R.id.fansBtn).performClick();
		row(his.findViewById(R.id.datas), "甜甜");
		his.findViewById(R.id.ziliaoline).performClick();
		assertEquals(View.VISIBLE, his.findViewById(R.id.ziliaoinfo).getVisibility());
		assertEquals("上海", text(his, R.id.csText));
		// More, report and a report type send the report, and the toast confirms it.
		tap(his, R.id.moreBtn);
		tap(his, R.id.reportBtn);
		tap(his, R.id.reportType2);
		assertTrue(TestHost.waitFor(() -> "已提交举报".equals(ShadowToast.getTextOfLatestToast())));
		his.findViewById(R.id.shareBtn).performClick();
		// The share opens a chooser, and the real intent is its EXTRA_INTENT.
		Intent share = shadowOf(his).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/space/102"));
		assertEquals("酷玩街舞  阿杰老师", share.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	@Config(qualifiers = "h470dp")	// a phone that shows a few rows, so the next page waits for a scroll
	public void aNextPageThatFailsToComeLeavesTheListAsItWas() throws Exception {
		StubServer server = TestHost.start();
		launch();
		String[] ids = new String[8];
		for (int i = 0; i < 8; i++) {	// the first new user follows the seven others
			// The phones run from 13900900000 to 13900900007, and each is registered with the code
			// the server sent to it.
			String phone = "1390090000" + i;
			httpData.getSms(phone);
			ids[i] = httpData.getRegister(phone, server.smsCode(phone), "123456").optJSONObject("body").optString("id");
		}
		String head = UserService.login("13900900000", "123456").getHead();
		// User 0 follows users 1 to 7. That is seven rows, of which the first page shows six.
		for (int i = 1; i < 8; i++) httpData.getAttentionInfo(head, ids[i], 0);
		personalPage page = Robolectric.buildActivity(personalPage.class, new Intent().putExtra("_pid", ids[0])).setup().get();
		page.findViewById(R.id.publicBtn).performClick();
		ListView list = page.findViewById(R.id.datas);
		assertTrue(TestHost.waitFor(() -> list.getCount() == 6));
		UserService.setRootUrl("http://127.0.0.1:1");	// the network is gone when the next page is asked for
		try {
			// Scrolling to row 5 asks for the next page. The wait ends when that row is visible
			// and no footer is left.
			list.setSelection(5);
			assertTrue(TestHost.waitFor(() -> list.getLastVisiblePosition() == 5 && list.getFooterViewsCount() == 0));
		} finally {
			UserService.setRootUrl(server.url());
		}
		// The failed page adds no rows.
		assertEquals(6, list.getCount());
	}

	@Test
	public void blockedUserStaysHiddenInNoticesAfterRestart() {
		MainActivity main = signIn("xiaolin", "123456");
		// The pinglunl group opens the new-fans notices.
		NewsInfoActivity fans = tap(groups(main), R.id.pinglunl);
		assertEquals("新粉丝", text(fans, R.id.titleText));
		personalPage page = open(fans.findViewById(R.id.newsList), "甜甜");
		assertTrue(shows(page, "甜甜"));
		tap(page, R.id.moreBtn);
		// pbBtn in the more menu blocks the user.
		tap(page, R.id.pbBtn);
		assertEquals("24小时内您不会再看到他的动态消息！", ShadowToast.getTextOfLatestToast());
		// A fresh fans list no longer shows the blocked user's notices.
		assertFalse(shown(loaded(tap(groups(main), R.id.pinglunl))).contains("甜甜"));
		// 重启后屏蔽仍在
		ActivityController<MainActivity> again = launch();
		// The user's name is restored in the background, so the test waits for it before opening
		// notices.
		assertTrue("user restored", TestHost.waitFor(() -> ((Commdata) again.get().getApplication()).getLoginUser().getName() != null));
		NewsInfoActivity later = loaded(tap(groups(tap(again.get(), R.id.tabUser)), R.id.pinglunl));
		assertFalse(shown(later).contains("甜甜"));
	}

	@Test
	public void blockListDropsOnlyTheExpiredEntriesAtStart() {
		long now = System.currentTimeMillis();
		// Three block entries: the first is stamped at time 0, the other two now. Only the first
		// is past its expiry.
		RuntimeEnvironment.getApplication().getSharedPreferences("SelbemexCoolSetting", Context.MODE_PRIVATE).edit().putInt("wallSize", 3)
				.putString("wall_id0", "101").putLong("wall_id_time0", 0).putString("wall_id1", "102").putLong("wall_id_time1", now)
				.putString("wall_id2", "103").putLong("wall_id_time2", now).commit();
		launch();
		// idGroup keeps the two current ids, in their stored order.
		assertEquals(Arrays.asList("102", "103"), idWall.idGroup);
	}

	@Test
	public void noticeGroupsOpenReadAndDelete() {
		MainActivity main = signIn("xiaolin", "123456");
		NewsItemActivity groups = groups(main);
		assertTrue("all four group rows", shows(groups, "审核通知"));
		assertFalse("the loading row goes, though the server sends a fifth group", shown(groups).contains("正在加载..."));
		// The first group's title is read once the groups have loaded.
		assertEquals("评论回复", text(groups, R.id.sptext));
		TextView count = groups.findViewById(R.id.numinfo1);
		assertTrue(count.isShown());
		NewsInfoActivity replies = loaded(tap(groups, R.id.spbz));
		assertEquals("评论回复", text(replies, R.id.titleText));
		ListView list = replies.findViewById(R.id.newsList);
		// The group's unread number equals the number of rows in its list.
		assertEquals("unread count", count.getText().toString(), list.getCount() + "");
		int before = list.getCount();
		View n1 = row(list, "回复了你：多练习就好");
		assertTrue(TestHost.texts(n1).contains("阿杰老师"));
		// The row is clicked before it is deleted, so the intent names the player and the video.
		Intent target = click(list, "回复了你：多练习就好");
		assertEquals(playerActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("1001", target.getStringExtra("vid_key"));
		row(list, "回复了你：多练习就好").findViewById(R.id.delBtn).performClick();
		// Deleting removes the row from the open list.
		assertTrue(TestHost.waitFor(() -> list.getCount() == before - 1));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Reopening the list shows that the deletion reached the server.
		assertEquals(before - 1, ((ListView) loaded(tap(groups, R.id.spbz)).findViewById(R.id.newsList)).getCount());
		// 下拉刷新：已读的分组不再显示数目
		View pull = groups.findViewById(R.id.refreline);
		long t = SystemClock.uptimeMillis();
		// DOWN at y 10, then MOVE and UP at y 500, make a 490 px pull on refreline. All three
		// events share one down time.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 500 }, { MotionEvent.ACTION_UP, 500 } })
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		// After the refresh, groups already read no longer show a number.
		assertTrue(TestHost.waitFor(() -> !count.isShown()));
	}

	@Test
	public void myVideosShowTheirStatesAndPlay() {
		VideosManageActivity mine = tap(signIn("xiaolin", "123456"), R.id.myvideo);
		ListView list = mine.findViewById(R.id.videoList);
		// Each row shows its video's state as a word.
		assertTrue(TestHost.texts(row(list, "我的第一支宅舞")).contains("审核中"));
		assertTrue(TestHost.texts(row(list, "鬼步舞比赛现场")).contains("审核通过"));
		Intent play = click(list, "鬼步舞比赛现场");
		assertEquals(playerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("1006", play.getStringExtra("vid_key"));
	}

	/** 甜甜's row in a freshly opened fans list of the signed-in user. */
	private static View fanRow(MainActivity main) {
		// Opens a fresh fans list on each call, so the row shows the server's current state.
		return row(((MyFansActivity) tap(main, R.id.myFans)).findViewById(R.id.fansList), "甜甜");
	}

	@Test
	public void myFansFollowBackAndOpenAFan() {
		MainActivity main = signIn("xiaolin", "123456");
		View fan = fanRow(main);
		assertFalse(TestHost.texts(fan).contains("已订阅"));
		fan.findViewById(R.id.guanzhul).performClick();
		// Following back shows as subscribed once the list is reopened.
		assertTrue(TestHost.waitFor(() -> TestHost.texts(fanRow(main)).contains("已订阅")));
		fanRow(main).findViewById(R.id.guanzhul).performClick();
		// Tapping again undoes the follow, leaving the server as it was.
		assertTrue("unfollowed again", TestHost.waitFor(() -> !TestHost.texts(fanRow(main)).contains("已订阅")));
		fan = fanRow(main);
		fan.findViewById(R.id.linedaren).performClick();
		// The row's context is the fans screen, which started the personal page.
		personalPage page = TestHost.follow((Activity) fan.getContext());
		assertEquals("103", page.getIntent().getStringExtra("_pid"));
		assertTrue(shows(page, "甜甜"));
		row(page.findViewById(R.id.datas), "韩舞翻跳练习室版");	// her videos have come too, so no late answer is left for the next test
	}
}
