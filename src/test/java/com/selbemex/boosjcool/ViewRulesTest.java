/*
 * Tests custom views through the screens that host them (home paging and pull-to-refresh, the
 * player's tag flow and A-B range bar) and on bare activities for views tested outside any app
 * screen: a category row, recycled adapter rows, the about flipper and three popup windows. touch
 * synthesizes a down, two moves and an up, the single gesture that every drag, swipe and tap here
 * goes through. Each test starts the stub server through TestHost first, and anything that arrives
 * from pool threads is awaited with TestHost.waitFor, which also runs the main looper.
 */
package com.selbemex.boosjcool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.selbemex.adapter.VideosAdapter;
import com.selbemex.adapter.bigBoxSearchAdapter;
import com.selbemex.bean.MessageInfo;
import com.selbemex.bean.SearchBysort;
import com.selbemex.bean.Userinfo;
import com.selbemex.bean.Videoinfo;
import com.selbemex.net.streamDownLoadManager;
import com.selbemex.scroll_grid.PullToRefreshScrollView;
import com.selbemex.view.SeekRangeBar;
import com.selbemex.view.aboutView;
import com.selbemex.view.classificationView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the views, through the screens that use them; and the parts no screen shows. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
	@Before
	public void host() throws Exception {
		TestHost.start();
	}

	/**
	 * Coordinates are in the view's own space and all events share the down time t; the first move
	 * lands halfway, so views that react per move see two steps. Equal start and end points make a
	 * plain tap.
	 */
	private static void touch(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 15, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** The main screen as the guide's start button opens it. */
	private static MainActivity main() {
		splashActivity splash = Robolectric.buildActivity(splashActivity.class).setup().get();
		splash.findViewById(R.id.startBtn).performClick();
		// The start button only records a start intent; follow builds MainActivity from it, so the
		// app runs the same path as a real launch.
		return TestHost.follow(splash);
	}

	@Test
	public void homeLoadsEachPageAtTheBottomOnceAndPullsToRefreshPastItsThresholdFromPageOneAgain() throws Exception {
		MainActivity main = main();
		PullToRefreshScrollView pull = main.findViewById(R.id.pull_refresh_scrollview);
		ViewGroup sections = main.findViewById(R.id.dataline);
		// More than one section means the home data has arrived; the count is kept to compare
		// after the refresh.
		assertTrue(TestHost.waitFor(() -> sections.getChildCount() > 1));
		int sectionCount = sections.getChildCount();

		// the last section fills a page at each arrival at the bottom: 9 published videos, 6 a page
		ScrollView scroll = pull.getRefreshableView();
		View foot = main.findViewById(R.id.footline);
		// Only the last section pages; its grid is the one checked.
		GridView grid = sections.getChildAt(sectionCount - 1).findViewById(R.id.daylist);
		// Each round reaches the bottom once: round one loads page one (6 of 9), round two the
		// rest (9), round three finds no page left, so the footer stays hidden and the count stays
		// 9. idle first lets the previous layout settle so scrollTo really reaches the bottom.
		for (int count : new int[] { 6, 9, 0 }) {
			shadowOf(Looper.getMainLooper()).idle();
			scroll.scrollTo(0, 100000);
			assertEquals("a load starts at the bottom, none past the last page", count > 0, foot.isShown());
			assertTrue(TestHost.waitFor(() -> !foot.isShown() && grid.getAdapter().getCount() == (count > 0 ? count : 9)));
		}
		// After page two arrives the grid selects position 6, the first item of that page.
		assertEquals("the second page's first row is selected", 6, grid.getSelectedItemPosition());
		// a row of the second page: its name and time, and a click opens that video
		Videoinfo eighth = (Videoinfo) grid.getAdapter().getItem(7);
		// A row's text is its name then its time, each followed by a newline as texts collects
		// them.
		assertEquals(eighth.getVideoName() + "\n" + eighth.getVideotime() + "\n", TestHost.texts(grid.getAdapter().getView(7, null, grid)));
		// Clicking position 7 starts the player with that video's id as vid_key.
		grid.performItemClick(null, 7, 7);
		assertEquals(eighth.getVideoid(), shadowOf(main).getNextStartedActivity().getStringExtra("vid_key"));
		List<Object> pageOne = new ArrayList<>();
		for (int i = 0; i < 6; i++) pageOne.add(((Videoinfo) grid.getAdapter().getItem(i)).getVideoid());

		scroll.scrollTo(0, 0);
		// The header is the pull view's first child, hidden by a top padding of minus its height.
		TextView header = (TextView) pull.getChildAt(0);
		// A 70 px drag stays under the refresh threshold: sections kept and the header hidden
		// again. The 590 px drag that follows passes it, clearing the sections and showing the
		// header fully.
		touch(pull, 50, 10, 50, 80);
		assertEquals("a short pull: no refresh", sectionCount, sections.getChildCount());
		assertEquals(-header.getHeight(), pull.getPaddingTop());
		touch(pull, 50, 10, 50, 600);
		assertEquals("正在刷新...", header.getText().toString());
		assertEquals(0, sections.getChildCount());
		// While refreshing, another drag must neither restart it nor hide the header.
		touch(pull, 50, 10, 50, 80);
		assertEquals("no pulling while it refreshes", "正在刷新...", header.getText().toString());
		assertEquals(0, pull.getPaddingTop());
		assertTrue(TestHost.waitFor(() -> sections.getChildCount() == sectionCount && header.getText().toString().equals("下拉刷新")));
		assertEquals(-header.getHeight(), pull.getPaddingTop());
		// after the refresh the bottom load shows page 1 alone again, also when the bottom is
		// reached a second time while it loads (both answers are in before the screen takes either)
		GridView fresh = sections.getChildAt(sectionCount - 1).findViewById(R.id.daylist);
		shadowOf(Looper.getMainLooper()).idle();
		scroll.scrollTo(0, 100000);
		scroll.scrollTo(0, 0);
		scroll.scrollTo(0, 100000);
		// Sleeping instead of idling lets both bottom loads finish on their threads before the
		// main looper handles either; the grid must still hold page one only.
		Thread.sleep(300);
		assertTrue(TestHost.waitFor(() -> !foot.isShown() && fresh.getAdapter() != null && fresh.getAdapter().getCount() == 6));
		// Same ids in the same order as page one before the refresh.
		for (int i = 0; i < 6; i++) assertEquals(pageOne.get(i), ((Videoinfo) fresh.getAdapter().getItem(i)).getVideoid());
	}

	@Test
	public void playerTagsFlowIntoRowsThatWrapAtTheWidth() {
		Robolectric.buildActivity(splashActivity.class).setup();
		playerActivity p = Robolectric.buildActivity(playerActivity.class, new Intent().putExtra("vid_key", "1001")).setup().get();
		ViewGroup tags = p.findViewById(R.id.tagPlan);
		assertTrue(TestHost.waitFor(() -> tags.getChildCount() == 2));	// "鬼步舞:教学"
		View a = tags.getChildAt(0), b = tags.getChildAt(1);
		// Measured at an exact 1000 px both tags fit in one row with a gap between them.
		int any = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		tags.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), any);
		tags.layout(0, 0, 1000, tags.getMeasuredHeight());
		int oneRow = tags.getMeasuredHeight();
		assertTrue(a.getTop() == b.getTop() && b.getLeft() > a.getRight());
		// This width fits the two tags but not the gap, so the second must wrap to a new row at
		// the left edge, and the layout's height must at least double.
		int narrow = a.getMeasuredWidth() + b.getMeasuredWidth();	// both, but not the gap between them
		tags.measure(MeasureSpec.makeMeasureSpec(narrow, MeasureSpec.EXACTLY), any);
		tags.layout(0, 0, narrow, tags.getMeasuredHeight());
		assertTrue(b.getTop() > a.getBottom() && b.getLeft() == a.getLeft());
		assertTrue(tags.getMeasuredHeight() >= 2 * oneRow);
	}

	/** Drags a thumb of the range bar from one percentage to another. */
	private static void drag(SeekRangeBar range, double from, double to) {
		// r is 8 dp in pixels, the inset at each end of the track, and w the usable width, so p %
		// maps to x = r + p / 100 * w. Example: width 400 px at density 1 gives r = 8, w = 384,
		// and 40 % at x = 161.6.
		float r = 8 * range.getResources().getDisplayMetrics().density, w = range.getWidth() - 2 * r;
		touch(range, (float) (r + from / 100 * w), 5, (float) (r + to / 100 * w), 5);
	}

	@Test
	public void rangeBarKeepsLowAtOrBelowHighAndMovesOnlyWhileEditable() throws Exception {
		Robolectric.buildActivity(splashActivity.class).setup();
		RuntimeEnvironment.getApplication().getSharedPreferences("SelbemexCoolSetting", Context.MODE_PRIVATE).edit().putInt("notOnlyWifi", 1).commit();
		// A 4096-byte file in the download path under the name the player is then opened with.
		try (FileOutputStream f = new FileOutputStream(streamDownLoadManager.getDownloadPath() + "本地练习.mp4")) {
			f.write(new byte[4096]);
		}
		// as the downloads page opens a saved video; the stand-in player counts every video 60 s long
		playerActivity p = Robolectric.buildActivity(playerActivity.class, new Intent().putExtra("name_key", "本地练习")).setup().get();
		PLVideoTextureView v = p.findViewById(R.id.PLVideoView);
		assertTrue(TestHost.waitFor(v::isPlaying));
		p.findViewById(R.id.repeatBtn).performClick();
		// Requires the player to be playing first; the wait above ensures it.
		p.findViewById(R.id.repeatBtn).performClick();	// A-B loop, its range open for editing
		SeekRangeBar range = p.findViewById(R.id.doubleSeekbar);
		assertTrue(TestHost.waitFor(() -> range.getWidth() > 0));
		// The high thumb goes from 100 % to 40 %; the low one is then dragged to 80 % but is kept
		// at or below the high one, so both sit at 40 %.
		drag(range, 100, 40);
		drag(range, 0, 80);
		p.findViewById(R.id.editABBtn).performClick();
		// 40 % of the 60 000 ms length is 24 000 ms; the position is checked after the edit button
		// is pressed.
		assertEquals("A stopped at B (40 %): just after it", 24600, v.getCurrentPosition());
		// This drag comes after the edit button closed editing; the next two presses open and
		// close it again, and the position must not change.
		drag(range, 40, 10);
		p.findViewById(R.id.editABBtn).performClick();
		p.findViewById(R.id.editABBtn).performClick();
		assertEquals("a drag while not editing moves nothing", 24600, v.getCurrentPosition());
	}

	private static Activity screen() {
		// A bare Activity, so the views are tested with no app screen around them.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void aCategoryRowFromALayoutFileShowsACategoryWithOnlyItsAllEntry() {
		Activity a = screen();
		// An empty attribute set exercises the two-argument constructor that a layout inflater
		// calls.
		classificationView row = new classificationView(a, Robolectric.buildAttributeSet().build());	// as a layout file builds it
		a.setContentView(row);
		MessageInfo all = new MessageInfo();
		all.setMsg("全部");
		SearchBysort type = new SearchBysort();
		type.setTypename("舞种");
		type.setNamesbytype(Arrays.asList(all));	// a category without entries: only "全部", as the search tab makes it
		row.setInfo(null, type, 0);
		// The entry views may be added later, so their count is awaited before reading the text.
		assertTrue(TestHost.waitFor(() -> ((ViewGroup) row.findViewById(R.id.typeContent)).getChildCount() == 1));
		// The category name, then its single entry as its TextView holds it, with two leading
		// spaces.
		assertEquals("舞种\n  全部\n", TestHost.texts(row));
	}

	@Test
	public void aRecycledRowShowsTheSexIconAndTheDurationAgain() {
		List<Videoinfo> rows = new ArrayList<>();
		// Row 0 has an empty duration and no user; row 1 gets the duration "90" and a user whose
		// sex is set.
		for (String length : new String[] { "", "90" }) {
			Videoinfo v = new Videoinfo();
			v.setClicknum("0");
			v.setVideotimelength(length);
			rows.add(v);
		}
		Userinfo dancer = new Userinfo();
		dancer.setSex("女");
		rows.get(1).setUser(dancer);
		Activity a = screen();
		ViewGroup parent = new GridView(a);
		VideosAdapter videos = new VideosAdapter(a, rows, null, "");
		// Row 0's view is passed back as convertView for position 1, so the check shows the
		// adapter sets the sex icon's visibility itself instead of keeping whatever row 0 left.
		View row = videos.getView(1, videos.getView(0, null, parent), parent);
		assertEquals("the row without a user, recycled for one with a user", View.VISIBLE, row.findViewById(R.id.seximg).getVisibility());
		bigBoxSearchAdapter found = new bigBoxSearchAdapter(a, rows, "");
		// The same recycling check for the search adapter, on the duration view.
		row = found.getView(1, found.getView(0, null, parent), parent);
		assertEquals("the row without a duration, recycled for one with a duration", View.VISIBLE, row.findViewById(R.id.vtime).getVisibility());
	}

	@Test
	public void aboutViewFlipsItsThreeImagesOnSwipesLongerThan100px() {
		Activity a = screen();
		aboutView about = new aboutView(a);
		a.setContentView(about);
		ViewFlipper pages = about.findViewById(R.id.aboutList);
		assertEquals(3, pages.getChildCount());
		for (int i = 0; i < 3; i++) assertNotNull(((ImageView) pages.getChildAt(i)).getDrawable());
		// Each entry is start x, end x and the child expected afterwards, at y 100. Traced: 150 px
		// left gives child 1; exactly 100 px changes nothing; 150 px left again gives 2; 150 px
		// right goes back to 1, then to 0, and another right swipe wraps round to 2.
		int[][] swipes = { { 300, 150, 1 }, { 300, 200, 1 }, { 300, 150, 2 }, { 150, 300, 1 }, { 100, 250, 0 }, { 100, 250, 2 } };
		for (int[] s : swipes) {
			touch(about, s[0], 100, s[1], 100);
			assertEquals(s[2], pages.getDisplayedChild());
		}
	}

	@Test
	public void selectWindowReportsItsButtonsAndClosesOnTouchesOutsideItsBox() {
		Activity a = screen();
		List<Integer> clicked = new ArrayList<>();
		// The listener records each clicked id, so the order and count of reports can be compared.
		SelectWindow w = new SelectWindow(a, v -> clicked.add(v.getId()));
		w.settishitext("确定要删除吗？");
		w.showAtLocation(a.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		View c = w.getContentView(), box = c.findViewById(R.id.alert1_ly);
		assertEquals("确定要删除吗？", ((TextView) c.findViewById(R.id.tishitext)).getText().toString());
		for (int id : new int[] { R.id.tishitext, R.id.sbtncell, R.id.sbtnok }) c.findViewById(id).performClick();
		assertEquals(Arrays.asList(R.id.tishitext, R.id.sbtncell, R.id.sbtnok), clicked);
		assertTrue(TestHost.waitFor(() -> box.getHeight() > 0));
		// Coordinates are relative to the content view: a tap 5 px inside the box's top keeps the
		// window, 5 px above it closes the window.
		touch(c, 10, box.getTop() + 5, 10, box.getTop() + 5);
		assertTrue("inside the box", w.isShowing());
		touch(c, 10, box.getTop() - 5, 10, box.getTop() - 5);
		assertFalse("released above it", w.isShowing());
		// Shown again to check a touch below the box too.
		w.showAtLocation(a.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		touch(c, 10, box.getBottom() + 5, 10, box.getBottom() + 5);
		assertFalse("pressed below it", w.isShowing());
	}

	@Test
	public void picPopupWindowCancelsItselfAndReportsTheChoice() {
		Activity a = screen();
		List<Integer> clicked = new ArrayList<>();
		PicPopupWindow w = new PicPopupWindow(a, v -> clicked.add(v.getId()));
		// setvalue must run before showing; it gives the change button the text checked below.
		w.setvalue();
		w.showAtLocation(a.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		Button change = w.getContentView().findViewById(R.id.change_usepic);
		assertEquals("上传视频", change.getText().toString());
		// The change button reports its id but leaves the window open; cancel closes it without
		// reporting, so one click stays recorded.
		change.performClick();
		assertEquals(Arrays.asList(R.id.change_usepic), clicked);
		assertTrue(w.isShowing());
		w.getContentView().findViewById(R.id.cancel_usepic).performClick();
		assertFalse(w.isShowing());
		assertEquals(1, clicked.size());
	}

	@Test
	public void noticeAlertShowsItsTextAndItsButtonCloses() {
		Activity a = screen();
		List<Integer> clicked = new ArrayList<>();
		noticeAlert w = new noticeAlert(a, v -> clicked.add(v.getId()));
		w.settishitext("视频地址获取失败");
		w.showAtLocation(a.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		View c = w.getContentView(), box = c.findViewById(R.id.alert1_ly);
		assertEquals("视频地址获取失败", ((TextView) c.findViewById(R.id.tishitext)).getText().toString());
		// The text view reports its click; the ok button closes the window without reporting,
		// which keeps the count at 1 at the end.
		c.findViewById(R.id.tishitext).performClick();
		assertEquals(Arrays.asList(R.id.tishitext), clicked);
		c.findViewById(R.id.btnok).performClick();
		assertFalse(w.isShowing());
		w.showAtLocation(a.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		assertTrue(TestHost.waitFor(() -> box.getHeight() > 0));
		// A press below the box closes the reshown window as well.
		touch(c, 10, box.getBottom() + 5, 10, box.getBottom() + 5);
		assertFalse("pressed below the box", w.isShowing());
		assertEquals(1, clicked.size());
	}
}
