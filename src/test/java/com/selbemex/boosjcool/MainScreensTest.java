/*
 * Drives the main screen after a repeat launch. It covers the home sections and the screens their
 * items open, the category panel on two screen sizes, keyword search with its history, the user
 * tab as guest and then signed in, and the settings switches, update check and sign-out. Each test
 * calls start(), which brings up the server, marks the app as launched before, idles the splash
 * screen and builds MainActivity from the intent that the splash screen started. Clicks are
 * checked through the intents that Robolectric's activity shadow records, and answers loaded in
 * the background are awaited with TestHost.waitFor.
 */
package com.selbemex.boosjcool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selbemex.Common.Commdata;
import com.selbemex.bean.Videoinfo;
import com.selbemex.net.httpData;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs, the keyword search, settings, more videos and web pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
	/** A later start of the app, from the launcher activity to the main screen. */
	private static ActivityController<MainActivity> start() throws Exception {
		// Brings up the server before any screen asks it for data.
		TestHost.start();
		// A stored cameBefore marks a repeat launch, so the splash screen moves on by itself
		// instead of showing its start button.
		settings().edit().putInt("cameBefore", 1).commit();
		splashActivity splash = Robolectric.buildActivity(splashActivity.class).setup().get();
		// Advancing the main looper by 500 ms runs the splash screen's delayed start. Without it,
		// getNextStartedActivity would return null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// MainActivity is built from the splash screen's own intent, so it gets the same extras.
		return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
	}

	private static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SelbemexCoolSetting", Context.MODE_PRIVATE);
	}

	/** The grid of the home section at this place in the list. */
	private static GridView grid(Activity a, int section) {
		// dataline has one child per home section, and each section's grid has the id daylist. So
		// section 0 is the first section and section 3 the fourth.
		return ((ViewGroup) ((LinearLayout) a.findViewById(R.id.dataline)).getChildAt(section)).findViewById(R.id.daylist);
	}

	private static int count(AdapterView<?> v) {
		// Gives -1 while no adapter is set, so waits on a count stay false until the data arrives.
		return v.getAdapter() == null ? -1 : v.getAdapter().getCount();
	}

	private static String name(AdapterView<?> v, int position) {
		return ((Videoinfo) v.getAdapter().getItem(position)).getVideoName();
	}

	/** Clicks an item and returns what the screen started. */
	private static Intent open(Activity a, AdapterView<?> v, int position) {
		// No row view is passed, and the position doubles as the id; the item listeners here work
		// from the position.
		v.performItemClick(null, position, position);
		// getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
		// next started screen.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Clicks a view and returns the short name of the screen that it started. */
	private static String click(Activity a, View page, int id) {
		page.findViewById(id).performClick();
		// For a class in the app package, the short name is like .webActivity; substring(1) drops
		// the leading dot.
		return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName().substring(1);
	}

	@Test
	public void homeSectionsSwapOpenTheirItemsByTypeMoreVideosAndWebPages() throws Exception {
		MainActivity main = start().get();
		LinearLayout dataline = main.findViewById(R.id.dataline);
		// Five sections are expected once the home data has loaded.
		assertTrue(TestHost.waitFor(() -> dataline.getChildCount() == 5));
		String shown = TestHost.texts(dataline);
		for (String s : new String[] { "猜你喜欢", "舞蹈教学", "鬼步舞", "活动与直播", "精彩视频", "宅舞入门：恋爱循环" }) assertTrue(s, shown.contains(s));
		assertEquals(3, ((ViewFlipper) main.findViewById(R.id.topPicSlide)).getChildCount());
		assertTrue(TestHost.texts(main.findViewById(R.id.liveBtnSpace)).endsWith("周末直播：鬼步舞公开课\n"));	// one live, in two sections

		assertEquals("1003", open(main, grid(main, 0), 0).getStringExtra("vid_key"));
		// The first section's button swaps in a new set of items. The wait is for three items,
		// after which position 2 opens a different video.
		dataline.getChildAt(0).findViewById(R.id.updataBtn).performClick();
		assertTrue("换一换", TestHost.waitFor(() -> count(grid(main, 0)) == 3));
		assertEquals("1009", open(main, grid(main, 0), 2).getStringExtra("vid_key"));

		// Each row gives the expected screen, the extra's key and the extra's value for items 0 to
		// 3 of the fourth section, which holds one item of each type.
		String[][] byType = { { "playerLiveActivity", "vLink", "rtmp://live.video.example/app/7001" }, { "partyActivity", "pid_key", "5001" },
				{ "personalPage", "_pid", "102" }, { "webActivity", "webUrl", "http://www.video.example/subject/1?" } };
		Intent next = null;
		for (int i = 0; i < byType.length; i++) {
			// The last intent is kept so that the web screen can be built from it.
			next = open(main, grid(main, 3), i);
			assertEquals(byType[i][0], next.getComponent().getShortClassName().substring(1));
			assertEquals(byType[i][2], next.getStringExtra(byType[i][1]));
		}
		// The WebView is the first child of the web screen's content view. The URL it loads must
		// be the intent's URL, unchanged, query mark included.
		webActivity web = Robolectric.buildActivity(webActivity.class, next).setup().get();
		WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://www.video.example/subject/1?", shadowOf(page).getLastLoadedUrl());

		// The live strip opens the more-videos screen for lives, and exactly one live is expected
		// there.
		main.findViewById(R.id.liveBtnSpace).performClick();
		MoreVideoActivity lives = TestHost.follow(main);
		GridView livesGrid = lives.findViewById(R.id.gridvideo);
		assertTrue(TestHost.waitFor(() -> count(livesGrid) > 0));
		assertEquals(1, count(livesGrid));
		assertEquals("7001", open(lives, livesGrid, 0).getStringExtra("vid_key"));

		// In the second section the same button id opens a more-videos screen titled with the
		// section's name, instead of swapping items.
		dataline.getChildAt(1).findViewById(R.id.updataBtn).performClick();
		MoreVideoActivity more = TestHost.follow(main);
		assertEquals("舞蹈教学", more.getTitle());
		GridView moreGrid = more.findViewById(R.id.gridvideo);
		assertTrue(TestHost.waitFor(() -> count(moreGrid) == 4));
		Intent player = open(more, moreGrid, 0);
		assertEquals(playerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("1001", player.getStringExtra("vid_key"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)	// text measured as a phone measures it
	public void categoryRowsReadWholeOnSmallAndLargeScreensThenFilterSortAndFold() throws Exception {
		MainActivity main = null;
		for (String screen : new String[] { "w360dp-h640dp-xxhdpi", "w320dp-h470dp-mdpi" }) {	// 1080x1920, then 320 px wide
			// setQualifiers changes the configuration used by activities built afterwards, so each
			// pass builds the main screen again at that size.
			RuntimeEnvironment.setQualifiers(screen);
			main = start().get();
			main.findViewById(R.id.tabSearch).performClick();
			ViewGroup rows = main.findViewById(R.id.classPan);
			// Waits for three category rows and for entries in the third row.
			assertTrue(TestHost.waitFor(() -> rows.getChildCount() == 3 && ((ViewGroup) rows.getChildAt(2).findViewById(R.id.typeContent)).getChildCount() > 0));
			for (int r = 0; r < 3; r++) {
				ViewGroup entries = rows.getChildAt(r).findViewById(R.id.typeContent);
				for (int i = 0; i < entries.getChildCount(); i++) {
					TextView t = entries.getChildAt(i).findViewById(R.id.histext);
					// The text reads whole when its laid-out height plus padding fits within the
					// view's height. A taller layout would mean lines are cut off.
					assertTrue(screen + ": " + t.getText(), t.getLayout().getHeight() + t.getTotalPaddingTop() + t.getTotalPaddingBottom() <= t.getHeight());
				}
			}
		}
		// From here the screen left from the last pass, 320 px wide, is used.
		ViewGroup pan = main.findViewById(R.id.classPan);
		GridView videos = main.findViewById(R.id.videoG);
		// Nine videos make up the unfiltered list.
		assertTrue(TestHost.waitFor(() -> pan.getChildCount() == 3 && count(videos) == 9));
		View unfold = main.findViewById(R.id.expandline);
		// Jumping to the last item counts as a scroll down, which folds the panel and shows the
		// unfold line.
		videos.setSelection(8);
		assertTrue("scrolling down folds the panel", TestHost.waitFor(() -> unfold.isShown()));
		// Runs 300 ms of main-looper time so that delayed visibility changes have taken place
		// before the panel is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(pan.isShown());
		unfold.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(pan.isShown() && !unfold.isShown());

		((AdapterView<?>) pan.getChildAt(0).findViewById(R.id.typeContent)).performItemClick(null, 1, 1);
		// Item 1 of the first row filters the list down to three videos.
		assertTrue(TestHost.waitFor(() -> count(videos) == 3));
		assertEquals("鬼步舞比赛现场", name(videos, 0));
		((AdapterView<?>) pan.getChildAt(2).findViewById(R.id.typeContent)).performItemClick(null, 1, 1);
		// Item 1 of the third row changes the order, and the wait ends once the expected video is
		// first.
		assertTrue("人气", TestHost.waitFor(() -> name(videos, 0).equals("鬼步舞基础步教学")));
		// The title line shows the current pick of each of the three rows.
		assertEquals("鬼步舞\n全部\n人气\n", TestHost.texts(main.findViewById(R.id.titleLine)));
		// Position 1 of the re-sorted list opens video 1002.
		assertEquals("1002", open(main, videos, 1).getStringExtra("vid_key"));
	}

	@Test
	public void keywordSearchKeepsFourHistoryWordsAndSaysWhenNothingMatches() throws Exception {
		MainActivity main = start().get();
		main.findViewById(R.id.searchBtn).performClick();
		SearchVideoActivity s = TestHost.follow(main);
		GridView found = s.findViewById(R.id.gridvideo);
		// Six hot words are shown before any search, and the history block is hidden while no
		// words are stored.
		assertTrue(TestHost.waitFor(() -> count(s.findViewById(R.id.hotg)) == 6));
		assertFalse(s.findViewById(R.id.his).isShown());
		// Six searches; only the last one finds nothing.
		for (String word : new String[] { "宅舞", "韩舞", "比赛", "教学", "鬼步舞", "芭蕾" }) {
			// Each answer either sets a new adapter or shows the empty view. Comparing against the
			// previous adapter tells when the answer has come.
			Object before = found.getAdapter();
			((TextView) s.findViewById(R.id.searchText)).setText(word);
			s.findViewById(R.id.goSearchBtn).performClick();
			assertTrue(word, TestHost.waitFor(() -> found.getAdapter() != before || s.findViewById(R.id.nulldata).isShown()));
		}
		assertEquals("暂时无关于芭蕾的视频", TestHost.texts(s.findViewById(R.id.nulldata)).trim());
		s.findViewById(R.id.goSearchBtn).performClick();	// 取消
		assertTrue(s.findViewById(R.id.hot_his).isShown());

		// A freshly built screen reads the stored history, which shows that the history outlives
		// the activity.
		SearchVideoActivity again = Robolectric.buildActivity(SearchVideoActivity.class).setup().get();
		GridView history = again.findViewById(R.id.hisg);
		assertEquals("four newest, no word that found nothing", "鬼步舞\n教学\n比赛\n韩舞\n", TestHost.texts(history));
		history.performItemClick(null, 3, 3);	// 韩舞
		GridView againFound = again.findViewById(R.id.gridvideo);
		// Two matches for that word are expected.
		assertTrue(TestHost.waitFor(() -> count(againFound) == 2));
		assertEquals("1004", open(again, againFound, 0).getStringExtra("vid_key"));
		// Clearing empties the existing adapter, so count gives 0 rather than -1.
		again.findViewById(R.id.delBtn).performClick();
		assertEquals(0, count(history));
		// A screen built after clearing hides the history block again.
		assertFalse(Robolectric.buildActivity(SearchVideoActivity.class).setup().get().findViewById(R.id.his).isShown());
	}

	@Test
	public void userTabAsGuestThenSignedInWithANewCover() throws Exception {
		ActivityController<MainActivity> c = start();
		MainActivity main = c.get();
		main.findViewById(R.id.tabUser).performClick();
		View page = main.findViewById(R.id.pageBox);
		// Each of these five entries needs a signed-in user. A guest is sent to LoginActivity and
		// gets the sign-in toast.
		for (int id : new int[] { R.id.personBtn, R.id.newsBtn, R.id.myvideo, R.id.chuanline, R.id.myFans }) {
			assertEquals("LoginActivity", click(main, page, id));
			assertEquals("此功能需要登录，您还未登录！", ShadowToast.getTextOfLatestToast());
		}
		// These three screens open without signing in.
		assertEquals("registerPhoneActivity", click(main, page, R.id.reg_user));
		assertEquals("downloadActivity", click(main, page, R.id.meDownload));
		assertEquals("settingActivity", click(main, page, R.id.settingBtn));

		page.findViewById(R.id.username_user).performClick();
		// Signs in through the login screen that the name link started.
		StartLaterTest.login(TestHost.follow(main), "ajie", "654321");
		// pause and resume make the tab redraw for the signed-in user.
		c.pause().resume();
		assertTrue(TestHost.texts(page).contains("阿杰老师"));
		// me_boy is shown and me_gril hidden for this account.
		assertTrue(page.findViewById(R.id.me_boy).isShown() && !page.findViewById(R.id.me_gril).isShown());
		assertTrue("an unread notice", TestHost.waitFor(() -> page.findViewById(R.id.newsDot).isShown()));
		String opens = "";
		// Appends the short name of each started screen, so a single assertion checks all six
		// targets in order.
		for (int id : new int[] { R.id.personBtn, R.id.newsBtn, R.id.myvideo, R.id.chuanline, R.id.myFans, R.id.pageHead }) opens += click(main, page, id) + " ";
		assertEquals("personalPage NewsItemActivity VideosManageActivity UploadvideoActivity MyFansActivity Person_CenterActivity ", opens);

		String head = ((Commdata) main.getApplication()).getLoginUser().getHead();
		// Reads the cover from the server before it is changed.
		String cover = cover(head);
		// A long press opens a popup whose pick item starts ACTION_PICK for a result.
		page.findViewById(R.id.pageHead).performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pick_usepic).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Returning a picked image makes the screen start a crop for that same URI.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("content://media/external/images/media/7", crop.intent.getDataString());
		// A 480x240 bitmap in the data extra is the crop result that the screen uploads.
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(480, 240, Bitmap.Config.ARGB_8888)));
		// The upload is done once the server reports a different cover.
		assertTrue("the new cover is uploaded", TestHost.waitFor(() -> !cover(head).equals(cover)));
		// a crop app that answers without the picture: nothing to show or upload
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("output", "content://media/external/images/media/8"));
	}

	/** The cover that the server holds for ajie. */
	private static String cover(String head) {
		// Asks the server for user 102's info with the signed-in head. A null answer is read as an
		// empty cover.
		org.json.JSONObject info = httpData.getUserInfo(head, "102");
		return info == null ? "" : info.optJSONObject("body").optString("cover");
	}

	private static PreferenceFragment prefs(Activity a) {
		// The settings screen places its PreferenceFragment in the content view.
		return (PreferenceFragment) a.getFragmentManager().findFragmentById(android.R.id.content);
	}

	/** Taps a setting's row. */
	private static void tap(PreferenceFragment f, String key) {
		// Clicks the row whose list item is the preference object itself. A key that isn't on the
		// list clicks nothing.
		ListView list = f.getListView();
		for (int r = 0; r < list.getCount(); r++)
			if (list.getItemAtPosition(r) == f.findPreference(key)) list.performItemClick(null, r, r);
	}

	@Test
	public void settingsStoreTheSwitchesCheckForUpdatesAndSignOut() throws Exception {
		MainActivity main = start().get();
		// Signing in through a separately built login screen sets the app's user without going
		// through the tab.
		StartLaterTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "tiantian", "111111");
		main.findViewById(R.id.tabUser).performClick();
		main.findViewById(R.id.settingBtn).performClick();
		settingActivity screen = TestHost.follow(main);
		// an update check whose screen is left before the answer comes shows nothing
		ActivityController<settingActivity> left = Robolectric.buildActivity(settingActivity.class).setup();
		tap(prefs(left.get()), "upDataCheck");
		left.get().finish();
		// The screen is destroyed before the update answer arrives, which is the case checked
		// below.
		left.pause().stop().destroy();
		for (int i = 0; i < 50; i++) {	// the answer comes within this second
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// No dialog appears for the destroyed screen.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		PreferenceFragment f = prefs(screen);
		String[][] switches = { { "skipSw", "skipHead" }, { "loopSw", "playerLoop" }, { "wifiSw", "notOnlyWifi" }, { "autoUpdata", "autoUpdata" } };
		for (String[] sw : switches) {
			// Each switch flips its stored int, e.g. 0 becomes 1. If the key were unset, the -1
			// default would expect 2 and the assertion would fail.
			int was = settings().getInt(sw[1], -1);
			tap(f, sw[0]);
			assertEquals(sw[1], 1 - was, settings().getInt(sw[1], -1));
		}
		tap(f, "upDataCheck");
		// On the live screen, the update check answers with a dialog.
		assertTrue(TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("检测到新版本 2.1"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming starts a view of the apk link.
		assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().endsWith("/dl/app.apk"));

		tap(f, "loginOut");
		assertEquals("您真的要退出登录吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Signing out clears the app's user and the stored head.
		assertNull(((Commdata) main.getApplication()).getLoginUser());
		assertEquals("", main.getSharedPreferences("userinfo4cool", Context.MODE_PRIVATE).getString("userHead", "x"));
		assertTrue(screen.isFinishing());
		screen = Robolectric.buildActivity(settingActivity.class).setup().get();
		// A settings screen built for a guest disables sign-out, and editUser sends the guest to
		// login instead.
		assertFalse("a guest can't sign out", prefs(screen).findPreference("loginOut").isEnabled());
		tap(prefs(screen), "editUser");
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
