/*
 * Checks core rules through the screens that use them, against the local server that
 * TestHost.start() brings up before each test. The rules are: a stored root URL is replaced only
 * by a config answer that names one, upload records are reloaded one per file at startup,
 * downloads toast what they did, and list rows format lengths and times. The app runs its requests
 * on its own thread pool, so results are read after TestHost.waitFor polling or after drainPool
 * has emptied that pool.
 */
package com.selbemex.boosjcool;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.selbemex.Common.DBOService;
import com.selbemex.Common.Stringcommon;
import com.selbemex.bean.Uploadvideo;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.net.httpData;
import com.selbemex.net.streamDownLoadManager;

import java.io.File;
import java.net.ServerSocket;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The rules of the core classes, through the screens that use them (config, upload records, downloads, list formats). */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
	private StubServer server;

	@Before
	public void host() throws Exception {
		server = TestHost.start();
	}

	/**
	 * This is the same preferences file the app reads rootUrl and notOnlyWifi from. Edits use
	 * commit(), which writes at once, so the value is in place before the next activity is built.
	 */
	private static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SelbemexCoolSetting", Context.MODE_PRIVATE);
	}

	/**
	 * Runs the launcher activity through setup(); the tests below rely on this reading the stored
	 * rootUrl and sending the config request.
	 */
	private static splashActivity start() {
		return Robolectric.buildActivity(splashActivity.class).setup().get();
	}

	/** Waits until the app's pool (five threads) has run all it was given before: five tasks of ours run at once. */
	private static void drainPool() throws Exception {
		// running reaches zero only when all five tasks are on threads at the same time. On a
		// five-thread pool, that means every earlier task has finished.
		CountDownLatch running = new CountDownLatch(5), go = new CountDownLatch(1);
		for (int i = 0; i < 5; i++)
			ThreadPoolUtils.execute(() -> {
				running.countDown();
				try {
					go.await();
				} catch (InterruptedException e) {
				}
			});
		// If five threads don't come free within 30 s, the test fails instead of hanging.
		assertTrue(running.await(30, TimeUnit.SECONDS));
		// The threads are released only after the check. Until then, the five tasks hold every
		// thread; without this call they would stay blocked for later tests.
		go.countDown();
	}

	@Test
	public void theConfigAnswerStoresRootUrlOnlyWhenItNamesOne() throws Exception {
		// The stored address differs from the server's own, so the later wait can see the config
		// answer replace it.
		settings().edit().putString("rootUrl", server.url() + "/old").commit();
		start();
		assertEquals("this run uses the stored one", server.url() + "/old", httpData.rootUrl);
		// The config answer comes back on a pool thread and overwrites the setting, so the test
		// polls until it matches.
		assertTrue(TestHost.waitFor(() -> server.url().equals(settings().getString("rootUrl", ""))));

		// the config host unreachable: the answer is empty and the stored address stays
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 and closing the socket gives a port that nothing listens on. Pointing
		// http.proxyPort there makes the config request fail to connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			// An unreachable config host gives an empty string, not an exception.
			assertEquals("", httpData.configInfo(RuntimeEnvironment.getApplication()));
			settings().edit().putString("rootUrl", server.url() + "/kept").commit();
			start();
			// start() queues the config request on the pool. A failed request leaves nothing to
			// wait on, so the pool is drained before the setting is read.
			drainPool();
			assertEquals(server.url() + "/kept", settings().getString("rootUrl", ""));
		} finally {
			System.setProperty("http.proxyPort", port);
			httpData.rootUrl = server.url();	// the address later tests' screens use without a new start
			// UserService is given its address separately from httpData.rootUrl, so both are
			// reset.
			UserService.setRootUrl(server.url());
		}
	}

	/**
	 * Builds an upload record with a fixed size and upload URL. The name is the last segment of
	 * the path, e.g. /sdcard/DCIM/a.mp4 gives a.mp4.
	 */
	private static Uploadvideo record(String path, String token, String state) {
		Uploadvideo up = new Uploadvideo();
		up.setPath(path);
		up.setName(new File(path).getName());
		up.setSize("3000");
		up.setToken(token);
		up.setUploadURL("http://up.videosite.example/upload/video");
		up.setState(state);
		return up;
	}

	@Test
	public void onlyUnfinishedUploadRecordsComeBackAtTheNextStart() {
		start();
		assertTrue(Stringcommon.upvideos.isEmpty());
		// as the upload screen keeps them: saved with state "2" when the token comes, then moved on
		DBOService.save(record("/sdcard/DCIM/a.mp4", "t1", "2"));
		DBOService.save(record("/sdcard/DCIM/b.mp4", "t2", "2"));
		// A second record for the same file with a newer token. The assertion below expects t3, so
		// the later save is the one kept.
		DBOService.save(record("/sdcard/DCIM/a.mp4", "t3", "2"));
		// State "3" marks b.mp4 as published, and it must not come back.
		DBOService.updateState("/sdcard/DCIM/b.mp4", "3");
		// A second start reloads Stringcommon.upvideos from the stored records.
		start();
		assertEquals("one record per file, the published one left out", 1, Stringcommon.upvideos.size());
		Uploadvideo a = Stringcommon.upvideos.get(0);
		// Joining all six fields compares the whole record in one assertion, including the token
		// of the later save.
		assertEquals("/sdcard/DCIM/a.mp4|a.mp4|3000|t3|http://up.videosite.example/upload/video|2",
				String.join("|", a.getPath(), a.getName(), a.getSize(), a.getToken(), a.getUploadURL(), a.getState()));
	}

	@Test
	public void downloadsAnswerWhatTheyDidAndLeaveOnlyWholeFiles() {
		start();
		settings().edit().putInt("notOnlyWifi", 1).commit();
		playerActivity p = Robolectric.buildActivity(playerActivity.class, new Intent().putExtra("vid_key", "1001")).setup().get();
		// Waits until the video's details are on screen before tapping download.
		assertTrue(TestHost.waitFor(() -> TestHost.texts(p.getWindow().getDecorView()).contains("阿杰老师")));
		String dir = streamDownLoadManager.getDownloadPath();
		File video = new File(dir + "鬼步舞基础步教学.mp4"), music = new File(dir + "Gold Dust.mp3");
		// The first pass expects the toast for a started download. The second pass, with both
		// files now present, expects the toast for files already downloaded.
		for (String answer : new String[] { "开始下载%s", "%s已下载，可在下载管理中查看" }) {
			ShadowToast.reset();
			p.findViewById(R.id.download_Btn).performClick();
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(TestHost.waitFor(() -> ShadowToast.showedToast(String.format(answer, "视频《鬼步舞基础步教学》"))));
			assertTrue(ShadowToast.showedToast(String.format(answer, "舞曲《Gold Dust》")));
			// Reaching this on the first pass is what makes the second click find both files.
			assertTrue(TestHost.waitFor(() -> video.exists() && music.exists()));
		}
		assertTrue(video.length() > 0 && music.length() > 0);
		// No .tmp file may be left beside either finished file.
		assertFalse(new File(video + ".tmp").exists() || new File(music + ".tmp").exists());
	}

	@Test
	public void videoListsShowLengthsAsMinutesAndTimesAsDistanceFromNow() {
		start();
		personalPage page = Robolectric.buildActivity(personalPage.class, new Intent().putExtra("_pid", "102")).setup().get();
		ListView list = page.findViewById(R.id.datas);
		// getChildCount counts only rows that have been laid out, so this wait also means the list
		// has rendered.
		assertTrue(TestHost.waitFor(() -> list.getChildCount() > 0 && TestHost.texts(list).contains("鬼步舞基础步教学")));
		// Expected age in whole years: the minutes since changeTime divided by 525600, the minutes
		// in a 365-day year. The integer division drops any part of a year.
		long years = ChronoUnit.MINUTES.between(LocalDateTime.of(2016, 3, 1, 10, 0), LocalDateTime.now()) / (60 * 24 * 365);
		for (int i = 0; i < list.getChildCount(); i++) {
			String row = TestHost.texts(list.getChildAt(i));
			// Only the row with this title is checked. If no row matches, the loop ends and fail()
			// is reached.
			if (row.contains("鬼步舞基础步教学")) {
				assertTrue(row, row.contains("03:05\n"));	// playTime 185 s
				assertTrue(row, row.contains(years + "年前"));	// changeTime 2016-03-01 10:00:00
				return;
			}
		}
		fail();
	}
}
