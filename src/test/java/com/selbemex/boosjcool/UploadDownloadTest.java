/*
 * Drives the upload screen and the downloads page end to end on a tall screen, against the stub
 * server that TestHost starts before each test. The private helpers make a 3000-byte file in
 * external storage, feed it through the chooser popup and a faked gallery result, then send it
 * with a title and run the main looper until the state text reports completion. Upload progress is
 * checked through DBOService records fetched by state string: after a finished upload the tests
 * expect none under "2" and one under "3". The download test saves a video and its music from the
 * player, then opens the saved video offline from the downloads list.
 */
package com.selbemex.boosjcool;

import static com.selbemex.boosjcool.PeopleTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.selbemex.Common.Commdata;
import com.selbemex.Common.DBOService;
import com.selbemex.bean.Uploadvideo;
import com.selbemex.net.UserService;
import com.selbemex.net.streamDownLoadManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Uploading a video from the user tab, and the downloads the player saved. On a tall phone, so the lists show all their rows. */
@Config(qualifiers = "h1200dp")
@RunWith(RobolectricTestRunner.class)
public class UploadDownloadTest {
	@Before
	public void host() throws Exception {
		// The server is started once per JVM, but the proxy properties and the rootUrl preference
		// are rewritten each time, so every test's freshly built application points at it.
		TestHost.start();
	}

	/** A small file standing for a video the phone recorded. */
	private static File video(String name) throws Exception {
		// TestHost marks external storage as mounted; mkdirs creates the DCIM folder when it does
		// not exist yet.
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// write(int) keeps only the low 8 bits, so the content is the bytes 0 to 255
			// repeating; f.length(), 3000, is the size the tests pass along.
			for (int i = 0; i < 3000; i++) out.write(i);
		}
		return f;
	}

	/** Chooses the file through "本地视频" as the gallery would answer. */
	private static void choose(UploadvideoActivity up, File f) {
		// The popup is found as the application's latest popup window, so the choose button must
		// be clicked right before it is looked up.
		up.findViewById(R.id.chooseBtn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pick_usepic).performClick();
		// getNextStartedActivityForResult consumes the pick intent; receiveResult answers it with
		// RESULT_OK and the file URI, as a gallery app would.
		Intent pick = shadowOf(up).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(up).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	private static void send(UploadvideoActivity up, String title) {
		((EditText) up.findViewById(R.id.titleEdit)).setText(title);
		up.findViewById(R.id.upBtn).performClick();
		// The upload runs off the main thread, so the state text is polled; waitFor gives up after
		// 500 rounds of 20 ms and assertTrue turns that into a failure.
		assertTrue(TestHost.waitFor(() -> ((TextView) up.findViewById(R.id.stateText)).getText().toString().startsWith("上传完成")));
	}

	@Test
	public void uploadPublishesTheVideoForReview() throws Exception {
		MainActivity main = signIn("tiantian", "111111");
		UploadvideoActivity up = tap(main, R.id.chuanline);
		File f = video("street.mp4");
		choose(up, f);
		assertEquals(f.getPath(), ((TextView) up.findViewById(R.id.fileText)).getText().toString());
		((EditText) up.findViewById(R.id.introEdit)).setText("公园里跳的");
		((EditText) up.findViewById(R.id.tagEdit)).setText("宅舞，练习");
		Spinner type = up.findViewById(R.id.typeSpinner);
		// The spinner's entries come from the server; position 1 can only be selected once all
		// four have arrived.
		assertTrue(TestHost.waitFor(() -> type.getCount() == 4));
		type.setSelection(1);
		send(up, "公园宅舞练习");
		assertTrue(DBOService.getData("2").isEmpty());
		assertEquals(1, DBOService.getData("3").size());
		VideosManageActivity mine = tap(main, R.id.myvideo);
		assertTrue(TestHost.texts(row(mine.findViewById(R.id.videoList), "公园宅舞练习")).contains("审核中"));
	}

	@Test
	public void uploadChecksItsFieldsAndResumesAnUnfinishedOneAfterRestart() throws Exception {
		MainActivity main = signIn("tiantian", "111111");
		UploadvideoActivity up = tap(main, R.id.chuanline);
		up.findViewById(R.id.upBtn).performClick();
		assertEquals("请先选择视频", ShadowToast.getTextOfLatestToast());
		File f = video("left.mp4");
		choose(up, f);
		up.findViewById(R.id.upBtn).performClick();
		assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
		// 拿到凭证、存下记录后应用被关掉：留下状态 "2" 的记录
		Uploadvideo left = UserService.getuptoken(f.getName(), f.length() + "", ((Commdata) main.getApplication()).getLoginUser().getHead());
		left.setPath(f.getPath());
		left.setName(f.getName());
		left.setSize(f.length() + "");
		left.setState("2");
		DBOService.save(left);

		MainActivity again = launch().get();
		// The new MainActivity acts as the restart; the upload screen needs the login user, which
		// is filled in again asynchronously.
		assertTrue(TestHost.waitFor(() -> ((Commdata) again.getApplication()).getLoginUser().getName() != null));
		UploadvideoActivity later = tap(tap(again, R.id.tabUser), R.id.chuanline);
		// The reopened upload screen finds the state "2" record and offers its path under the
		// unfinished-upload prefix.
		assertEquals("未完成的上传：" + f.getPath(), ((TextView) later.findViewById(R.id.fileText)).getText().toString());
		send(later, "接着传完的视频");
		assertTrue(DBOService.getData("2").isEmpty());
	}

	@Test
	public void downloadsListWhatThePlayerSavedAndPlayOffline() {
		MainActivity main = launch().get();
		RuntimeEnvironment.getApplication().getSharedPreferences("SelbemexCoolSetting", Context.MODE_PRIVATE)
				.edit().putInt("notOnlyWifi", 1).commit();
		playerActivity player = Robolectric.buildActivity(playerActivity.class,
				new Intent(main, playerActivity.class).putExtra("vid_key", "1003")).setup().get();
		assertTrue(shows(player, "宅舞经典曲目的分解教学。"));
		player.findViewById(R.id.download_Btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		String dir = streamDownLoadManager.getDownloadPath();
		// The player saves two files into the download path, the video under its title and the
		// music under its track name; the wait holds until both exist.
		assertTrue(TestHost.waitFor(() -> new File(dir + "宅舞入门：恋爱循环.mp4").exists() && new File(dir + "恋爱循环.mp3").exists()));

		downloadActivity downs = tap(tap(main, R.id.tabUser), R.id.meDownload);
		ListView list = downs.findViewById(R.id.downList);
		assertTrue(TestHost.texts(row(list, "舞曲")).startsWith("恋爱循环"));
		// The row's name reaches the player as name_key, and the player must play the file from
		// the download path rather than stream it.
		playerActivity offline = open(list, "宅舞入门：恋爱循环");
		assertEquals("宅舞入门：恋爱循环", offline.getIntent().getStringExtra("name_key"));
		PLVideoTextureView view = offline.findViewById(R.id.PLVideoView);
		assertTrue(TestHost.waitFor(() -> (dir + "宅舞入门：恋爱循环.mp4").equals(view.getVideoPath()) && view.isPlaying()));
	}
}
