/*
 * Opens the conference and live screens directly, with the extras the home tab gives them, and
 * checks what they load from the server. Helpers such as app, shows, click, popup, row, toast,
 * signIn, send, ok and fullScreenKeepsPlaying come in through static imports of CommentsTest and
 * PlayerTest. The conference test runs from a failed play, through A-B looping, to the videos and
 * participants windows, sign-up first as a guest and then signed in, and adding one of the user's
 * videos. The live test covers the info, the stream path, the info view made again, and comment
 * counting.
 */
package com.selbemex.boosjcool;

import static com.selbemex.boosjcool.CommentsTest.*;
import static com.selbemex.boosjcool.PlayerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.selbemex.net.httpData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The conference and the live screens as the home tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class PartyLiveTest {
	/** Opens the videos ("sp") or participants ("fs") window and gives its list once loaded. */
	static ListView window(partyActivity a, int button) {
		// Opens the window; while it is open headImg is invisible, and after dismiss it is visible
		// again. The list is returned for counting and clicks.
		click(a, button);
		PopupWindow w = popup();
		ListView list = w.getContentView().findViewById(R.id.datalist);
		TextView total = w.getContentView().findViewById(R.id.datanum);
		// Waits for both the total and at least one row.
		assertTrue(TestHost.waitFor(() -> total.getText().length() > 0 && list.getCount() > 0));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.headImg).getVisibility());
		w.dismiss();
		assertEquals(View.VISIBLE, a.findViewById(R.id.headImg).getVisibility());
		return list;
	}

	@Test
	public void conferenceShowsItsVideoCommentsAndListsThenSignsUpAndAddsMyVideo() throws Exception {
		app(1);
		// v_pre 50 resumes playback half way. The 30000 ms position checked below implies a 60 s
		// video.
		ActivityController<partyActivity> c = Robolectric.buildActivity(partyActivity.class, new Intent().putExtra("pid_key", "5001").putExtra("v_pre", "50")).setup();
		partyActivity a = c.get();
		// The comment fragment's view is taken once and read as comments arrive.
		View player = a.findViewById(R.id.playerFmPlan), chat = a.chatFm.getView();
		assertTrue(TestHost.waitFor(() -> shows(a, "春季鬼步舞大赛") && shows(a, "上传你的鬼步舞视频参赛，人气前三有奖。")
				&& ((TextView) player.findViewById(R.id.nameText)).getText().toString().equals("鬼步舞比赛现场") && TestHost.texts(chat).contains("报名了，期待！")));
		// no play address comes (the back end is out of reach): the loading stops and says so
		String root = httpData.rootUrl;
		// Port 1 on localhost refuses connections, so the request for the play address fails
		// quickly.
		httpData.rootUrl = "http://127.0.0.1:1";
		try {
			player.findViewById(R.id.playBtnBig).performClick();
			assertTrue(TestHost.waitFor(() -> "视频加载失败，请稍后再试".equals(toast())));
		} finally {
			httpData.rootUrl = root;
		}
		// After the failure, the big play button is shown again so the user can retry.
		assertEquals(View.VISIBLE, player.findViewById(R.id.playBtnBig).getVisibility());
		player.findViewById(R.id.playBtnBig).performClick();
		PLVideoTextureView v = player.findViewById(R.id.PLVideoView);
		assertTrue(TestHost.waitFor(v::isPlaying));
		// The path carries the video id followed by a t= query parameter.
		assertTrue(v.getVideoPath().contains("/v/1006.mp4?t="));
		// it goes on from the half it was left at; in A-B loop (0..100 %) the end goes back to the start
		assertEquals(30000, v.getCurrentPosition(), 1000);
		// Repeat and then A-B edit set the loop; 31 s of looper time, starting from 30 s, runs
		// past the end.
		player.findViewById(R.id.repeatBtn).performClick();
		player.findViewById(R.id.editABBtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertTrue(v.isPlaying());
		// A position under 5 s means playback went back to the start instead of stopping.
		assertTrue(v.getCurrentPosition() < 5000);

		ListView videos = window(a, R.id.videosBtn);
		int videoCount = videos.getCount();
		// Position 0 in the videos list opens that video in the player.
		shadowOf(videos).performItemClick(0);
		assertEquals("1006", shadowOf(a).getNextStartedActivity().getStringExtra("vid_key"));
		ListView joiners = window(a, R.id.joinersBtn);
		int joinerCount = joiners.getCount();
		// New participants are added last, so the last row is the one checked.
		assertTrue(TestHost.texts(row(joiners, joinerCount - 1)).contains("甜甜"));

		// a guest's sign-up asks to sign in first
		click(a, R.id.signBtn);
		assertEquals("此功能需要登录，您还未登录！", toast());
		// Pausing around the sign-in lets the resume pick up the new user.
		c.pause();
		signIn(a, "ajie", "654321");
		c.resume();
		click(a, R.id.signBtn);
		assertTrue(TestHost.waitFor(() -> "报名成功".equals(toast())));
		joiners = window(a, R.id.joinersBtn);
		// Sign-up adds exactly one row, at the old end of the list.
		assertEquals(joinerCount + 1, joiners.getCount());
		assertTrue(TestHost.texts(row(joiners, joinerCount)).contains("阿杰老师"));

		// my videos not yet in a conference can be checked and added
		click(a, R.id.addVideoBtn);
		assertTrue(TestHost.waitFor(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog));
		AlertDialog mine = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The dialog's custom view lists the user's videos; checking row 0 and pressing OK adds
		// that video.
		ListView list = (ListView) shadowOf(mine).getView();
		row(list, 0).findViewById(R.id.cbCheckBox).performClick();
		ok(mine);
		assertTrue(TestHost.waitFor(() -> "添加成功".equals(toast())));
		// The conference now has exactly one more video.
		assertEquals(videoCount + 1, window(a, R.id.videosBtn).getCount());
		fullScreenKeepsPlaying(c, player.findViewById(R.id.fullBtn), v);
	}

	@Test
	public void liveShowsItsInfoPlaysTheLinkAndTakesComments() throws Exception {
		app(0);
		String link = "rtmp://live.video.example/app/7001";
		Intent in = new Intent().putExtra("vid_key", "7001").putExtra("vLink", link);
		ActivityController<playerLiveActivity> c = Robolectric.buildActivity(playerLiveActivity.class, in).setup();
		playerLiveActivity l = c.get();
		PLVideoTextureView v = l.findViewById(R.id.PLVideoView);
		TextView count = l.chatFm.getView().findViewById(R.id.chatCount);
		// Waits for the info text, playback and the chat count together.
		assertTrue(TestHost.waitFor(() -> shows(l, "1.热身\n2.基础步复习\n3.新组合教学\n4.答疑") && v.isPlaying() && count.getText().length() > 0));
		assertTrue(shows(l, "周末直播：鬼步舞公开课\n2016-03-19 20:00"));
		// The rtmp link from the intent is played as given.
		assertEquals(link, v.getVideoPath());
		// the info's view made again on the same fragment (as back from the back stack) is filled again
		FragmentManager fm = l.getSupportFragmentManager();
		Fragment info = fm.findFragmentById(R.id.liveInfoPlan);
		// Detaching destroys the fragment's view but keeps the fragment; attaching builds the view
		// again, and it must be filled again.
		fm.beginTransaction().detach(info).commit();
		TestHost.waitFor(() -> info.getView() == null);
		fm.beginTransaction().attach(info).commit();
		assertTrue(TestHost.waitFor(() -> info.getView() != null && shows(l, "周末直播：鬼步舞公开课\n2016-03-19 20:00")));

		View chat = l.chatFm.getView();
		String before = count.getText().toString();
		// The guest's send comes before the sign-in. The expected count below adds only one, for
		// the signed-in send.
		send(chat, "来了");
		c.pause();
		signIn(l, "xiaolin", "123456");
		c.resume();
		send(chat, "来了");
		// When the old text read 无评论, one comment is expected; otherwise the digits plus one, e.g.
		// 共3条 gives 4.
		int n = before.equals("无评论") ? 1 : Integer.parseInt(before.replaceAll("\\D", "")) + 1;
		assertTrue(TestHost.waitFor(() -> count.getText().toString().equals("共" + n + "条")));
	}
}
