/*
 * Robolectric tests of a video's comments inside playerActivity, using PlayerTest's static helpers
 * to start the app and the player, tap views, read toasts and sign in. row, popup and send let the
 * same steps run against the chat fragment and the popup windows, which share the ping and pingbtn
 * ids. The second test adds comments to video 1009 on the server. It also points UserService at an
 * unreachable root for a while and restores it before checking again.
 */
package com.selbemex.boosjcool;

import static com.selbemex.boosjcool.PlayerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.view.ViewGroup;

import com.selbemex.Common.Commdata;
import com.selbemex.bean.Videoinfo;
import com.selbemex.net.UserService;
import com.selbemex.scroll_grid.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A video's comments (videoChatFm, ChatWindow, commentPopWindow). */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
	static View row(ListView list, int i) {
		// ListView children exist only once laid out; populateItems lays them out so getChildAt
		// can return the i-th visible row.
		shadowOf(list).populateItems();
		return list.getChildAt(i);
	}

	static PopupWindow popup() {
		// Returns the latest popup window the app knows of, which may be null.
		TestHost.waitFor(() -> true);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Writes in the comment box of {@code box} and sends it. */
	static void send(View box, String text) {
		((EditText) box.findViewById(R.id.ping)).setText(text);
		tap(box.findViewById(R.id.pingbtn));
	}

	@Test
	public void aGuestReadsHotAndAllCommentsButIsSentToSignInToLikeOrWrite() throws Exception {
		app(0);
		playerActivity p = player("1001").get();
		View chat = p.chatFm.getView();
		ListView all = chat.findViewById(R.id.pingluns), hot = chat.findViewById(R.id.pingluns_hot);
		// Waits until both lists have loaded: the hot list is shown and the full list has at least
		// two comments.
		assertTrue(TestHost.waitFor(() -> hot.getVisibility() == View.VISIBLE && all.getCount() >= 2));
		assertTrue(TestHost.texts(row(hot, 0)).contains("讲得很清楚，学会了！"));
		assertTrue(TestHost.texts(row(hot, 0)).contains("阿杰老师: 多练习就好"));
		int last = all.getCount() - 1;

		// The last row's avatar opens its commenter's page, and the test expects that commenter to
		// have id 101.
		tap(row(all, last).findViewById(R.id.videoimage));
		Intent page = shadowOf(p).getNextStartedActivity();
		assertEquals(personalPage.class.getName(), page.getComponent().getClassName());
		assertEquals("101", page.getStringExtra("_pid"));
		tap(row(all, last).findViewById(R.id.dianline));
		assertEquals("您未登录,不能赞此评论", toast());
		tap(chat.findViewById(R.id.commitBtnLong));
		// The long comment button opens the input bar even for a guest; only sending leads to
		// sign-in.
		assertEquals(View.VISIBLE, chat.findViewById(R.id.titleBar).getVisibility());
		send(chat, "求慢速版");
		assertEquals("此功能需要登录，您还未登录！", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());

		// the comment icon opens the list window with its own box; a guest is sent to sign in there too
		click(p, R.id.commitBtn);
		View win = popup().getContentView();
		// The list window must load as many comments as the fragment's list.
		assertTrue(TestHost.waitFor(() -> ((ListView) win.findViewById(R.id.datalist)).getCount() == all.getCount()));
		assertEquals("评论", ((TextView) win.findViewById(R.id.titlename)).getText().toString());
		send(win, "求慢速版");
		assertEquals(LoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signedInCommentsPageAndGetRepliesAndLikes() throws Exception {
		app(0);
		ActivityController<playerActivity> c = player("1009");
		playerActivity p = c.get();
		View chat = p.chatFm.getView();
		TextView count = chat.findViewById(R.id.chatCount);
		ListView all = chat.findViewById(R.id.pingluns), hot = chat.findViewById(R.id.pingluns_hot);
		assertTrue(TestHost.waitFor(() -> count.getText().length() > 0));
		send(chat, "第0条");
		c.pause();
		// The guest's 第0条 was refused. Signing in between pause and resume means the resumed
		// player has the user.
		signIn(p, "ajie", "654321");
		c.resume();
		// The count text is parsed: "无评论" is 0, and "共7条" becomes 7 once the non-digits are
		// stripped.
		int before = count.getText().toString().equals("无评论") ? 0 : Integer.parseInt(count.getText().toString().replaceAll("\\D", ""));
		for (int i = 1; i <= 11; i++) {
			// A final copy for the lambda; after the i-th comment the label must read
			// 共(before+i)条.
			int n = before + i;
			chat.findViewById(R.id.commitBtnLong).performClick();
			send(chat, "第" + i + "条");
			assertTrue(TestHost.waitFor(() -> count.getText().toString().equals("共" + n + "条")));
		}
		assertEquals("评论成功", toast());
		// Only ten comments are listed at first, newest first, so 第11条 is row 0.
		assertEquals(10, all.getCount());
		assertTrue(TestHost.texts(row(all, 0)).contains("第11条"));
		// scrolled to the bottom, the next page joins the list; one that fails to come is asked again
		View sv = p.findViewById(R.id.scrollViewplayer);
		// With an unreachable root the next-page request fails, and the footer going away shows
		// that loading ended.
		String root = UserService.getRootUrl();
		UserService.setRootUrl("http://127.0.0.1:1");
		// Scrolling to the top first makes the jump to the bottom a real change that reaches the
		// end.
		sv.scrollTo(0, 0);
		sv.scrollTo(0, ((ViewGroup) sv).getChildAt(0).getHeight());
		assertTrue(TestHost.waitFor(() -> all.getFooterViewsCount() == 0));
		UserService.setRootUrl(root);
		sv.scrollTo(0, 0);
		sv.scrollTo(0, ((ViewGroup) sv).getChildAt(0).getHeight());
		// The second page brings the list to at most 20, e.g. before 3 gives 14 rows and before 12
		// gives 20.
		assertTrue(TestHost.waitFor(() -> all.getCount() == Math.min(20, before + 11)));

		// replies to the newest comment; past three the row offers all of them
		for (int i = 1; i <= 4; i++) {
			// n is fixed per turn for the lambda. Replies 1 to 3 show inline as "阿杰老师: 回复n", and
			// the fourth collapses them into "查看全部4条回复".
			int n = i;
			row(all, 0).findViewById(R.id.replyBtn).performClick();
			assertEquals("回复 阿杰老师", ((EditText) chat.findViewById(R.id.ping)).getHint().toString());
			send(chat, "回复" + i);
			assertTrue(TestHost.waitFor(() -> TestHost.texts(row(all, 0)).contains(n < 4 ? "阿杰老师: 回复" + n : "查看全部4条回复")));
		}
		row(all, 0).findViewById(R.id.dianline).performClick();
		// The like count goes to 1, and a second like is refused.
		assertEquals("1", ((TextView) row(all, 0).findViewById(R.id.zancount)).getText().toString());
		row(all, 0).findViewById(R.id.dianline).performClick();
		assertEquals("您已经赞过此条评论了", toast());

		// the single comment window lists all replies and takes one more
		row(all, 0).findViewById(R.id.moreBtn).performClick();
		View one = popup().getContentView();
		ViewGroup replies = one.findViewById(R.id.replyPlan);
		assertTrue(TestHost.waitFor(() -> replies.getChildCount() == 4));
		assertEquals("全部回复", ((TextView) one.findViewById(R.id.titlename)).getText().toString());
		// Tapping a reply targets its author, as the box's hint shows.
		replies.getChildAt(0).performClick();
		assertEquals("回复 阿杰老师", ((EditText) one.findViewById(R.id.ping)).getHint().toString());
		send(one, "回复5");
		assertTrue(TestHost.waitFor(() -> replies.getChildCount() == 5));
		// the liked comment is now among the hot ones
		assertTrue(TestHost.waitFor(() -> hot.getVisibility() == View.VISIBLE && TestHost.texts(row(hot, 0)).contains("第11条")));

		// with 45 replies: a pull from the top shows page 1 again; the bottom, however often reached while loading, adds page 2 once
		String cid = ((Videoinfo) all.getAdapter().getItem(0)).getId(), head = ((Commdata) p.getApplication()).getLoginUser().getHead();
		// Adds replies 6 to 45 directly through UserService, so the comment has 45 replies.
		for (int i = 6; i <= 45; i++) assertTrue(UserService.reply(1000, "1009", "回复" + i, cid, head));
		PullToRefreshScrollView pull = one.findViewById(R.id.pull_refresh_scrollview);
		pull(pull);
		// Replies come in pages of 20, oldest first, so index 20 later holds 回复21.
		assertTrue(TestHost.waitFor(() -> replies.getChildCount() == 20));
		ScrollView rs = pull.getRefreshableView();
		// The list goes to the bottom, the top and the bottom again while page 2 loads. The sleep
		// and the second wait give any repeated load time to arrive, so exactly 40 rows show page
		// 2 was added once.
		rs.scrollTo(0, 100000);
		rs.scrollTo(0, 0);
		rs.scrollTo(0, 100000);
		assertTrue(TestHost.waitFor(() -> replies.getChildCount() >= 40));
		Thread.sleep(300);
		TestHost.waitFor(() -> true);
		assertEquals(40, replies.getChildCount());
		assertEquals("阿杰老师: 回复21", ((TextView) replies.getChildAt(20)).getText().toString());

		// the back end out of reach: the list window's next page and the replies' refresh fail without harm
		click(p, R.id.commitBtn);
		View win = popup().getContentView();
		ListView list = win.findViewById(R.id.datalist);
		TextView total = win.findViewById(R.id.datanum);
		assertTrue(TestHost.waitFor(() -> list.getCount() == 8));
		String comments = total.getText().toString();
		UserService.setRootUrl("http://127.0.0.1:1");
		shadowOf(list).populateItems();	// the last row shown: the next page is asked for
		// Back at the top so the pull can refresh. With the root unreachable the refresh empties
		// the replies and resets the header to 下拉刷新, while the list window keeps its 8 rows and
		// drops its loading footer.
		rs.scrollTo(0, 0);
		pull(pull);
		assertTrue(TestHost.waitFor(() -> list.getFooterViewsCount() == 0 && list.getCount() == 8
				&& replies.getChildCount() == 0 && ((TextView) pull.getChildAt(0)).getText().toString().equals("下拉刷新")));
		UserService.setRootUrl(root);
		// a reply, then a comment of its own
		row(list, 0).findViewById(R.id.replyBtn).performClick();
		send(win, "回复46");
		// The 45 earlier replies plus this one make 46.
		assertTrue(TestHost.waitFor(() -> TestHost.texts(row(list, 0)).contains("查看全部46条回复")));
		send(win, "第12条");
		// The window's total is a bare number, so it must rise from comments to comments+1.
		assertTrue(TestHost.waitFor(() -> total.getText().toString().equals(Integer.parseInt(comments) + 1 + "")));
		assertTrue(TestHost.texts(row(list, 0)).contains("第12条"));

		// in play mode (the box always open), a comment written after a reply is a new comment
		videoChatFm play = new videoChatFm();
		// false selects the play mode named above, and getvid then loads video 1009 into the new
		// fragment.
		play.setBtnType(false);
		p.getSupportFragmentManager().beginTransaction().replace(R.id.chatPlan, play).commit();
		assertTrue(TestHost.waitFor(() -> play.getView() != null));
		play.getvid("1009", true);
		ListView playList = play.getView().findViewById(R.id.pingluns);
		TextView playCount = play.getView().findViewById(R.id.chatCount);
		assertTrue(TestHost.waitFor(() -> playList.getCount() > 0));
		String was = playCount.getText().toString();
		row(playList, 0).findViewById(R.id.replyBtn).performClick();
		send(play.getView(), "回复1");
		assertTrue(TestHost.waitFor(() -> TestHost.texts(row(playList, 0)).contains("阿杰老师: 回复1")));
		// A reply leaves the count unchanged, and the next send must add one, so the reply target
		// is cleared after sending.
		assertEquals(was, playCount.getText().toString());
		send(play.getView(), "第13条");
		assertTrue(TestHost.waitFor(() -> playCount.getText().toString().equals("共" + (Integer.parseInt(was.replaceAll("\\D", "")) + 1) + "条")));
	}

	/** Pulls the list down from its top, past the length that refreshes it. */
	static void pull(View v) {
		// All events share one down time; the drag runs from y 10 to 600 in two moves, 590 px in
		// all, before the release.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 15, MotionEvent.ACTION_MOVE, 50, 600, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 600, 0));
	}
}
