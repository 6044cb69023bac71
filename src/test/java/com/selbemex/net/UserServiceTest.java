/*
 * Calls UserService and httpData directly against the stub server, one test per group of calls,
 * checking both the parsed results and the refusals (null or false) for wrong passwords, missing
 * rights and repeated actions. Before each test the root URL is copied from the rootUrl preference
 * into httpData and UserService, and a login as xiaoyu supplies the head value that later calls
 * pass as her credential. ids and find read VideosLooked pages, matching a record by its videoid
 * or its id, because different calls fill different fields. Counts are compared with values read
 * in the same test, so writes made by earlier tests do not break them.
 */
package com.selbemex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selbemex.asynctask.MyTask;
import com.selbemex.bean.SearchBysort;
import com.selbemex.bean.Uploadvideo;
import com.selbemex.bean.Userinfo;
import com.selbemex.bean.Videoinfo;
import com.selbemex.bean.VideosLooked;
import com.selbemex.bean.comments;
import com.selbemex.boosjcool.TestHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every group of UserService calls against the back-end stand-in. Writes are made as the
 * seed user xiaoyu (id 100, her unpublished video 1000, her conference 5002), so other tests' data stays.
 */
@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {
	/**
	 * xiaoyu's login head, renewed before every test.
	 */
	private String head;

	@Before
	public void pointAtStandIn() throws Exception {
		// as splashActivity does: the rootUrl setting, nothing else (no ceshiurl, no fixed address)
		String url = TestHost.start().url();
		// Read back from the preference TestHost wrote, so the tests reach the server the way the
		// app does; httpData and UserService each get the root set separately.
		String root = RuntimeEnvironment.getApplication().getSharedPreferences("SelbemexCoolSetting", Context.MODE_PRIVATE).getString("rootUrl", "");
		httpData.rootUrl = root;
		UserService.setRootUrl(root);
		// The preference must hold exactly the server's URL.
		assertEquals(url, UserService.getRootUrl());
		head = login("xiaoyu", "222222").getHead();
	}

	private static Userinfo login(String account, String pwd) {
		Userinfo u = UserService.login(account, pwd);
		// The account name is the failure message, so a missing seed user is named.
		assertNotNull(account, u);
		return u;
	}

	private static List<String> ids(VideosLooked l) {
		List<String> out = new ArrayList<String>();
		// A null page yields an empty list; a record without a videoid is named by its id.
		if (l != null) for (Videoinfo v : l.getRecords()) out.add(v.getVideoid() != null ? v.getVideoid() : v.getId());
		return out;
	}

	private static Videoinfo find(VideosLooked l, String id) {
		for (Videoinfo v : l == null ? new ArrayList<Videoinfo>() : l.getRecords())
			if (id.equals(v.getVideoid()) || id.equals(v.getId())) return v;
		return null;
	}

	@Test
	public void account() throws Exception {
		// A wrong password yields null rather than an exception.
		assertNull("wrong password", UserService.login("xiaoyu", "wrong"));
		Userinfo me = login("xiaoyu", "222222");
		assertEquals("100", me.getId());
		Userinfo info = UserService.getuserinfo("100", head);
		assertEquals("blank birthday reads as the default", "2015-01-05", info.getBirday());
		// Arguments by the later checks: nickname, birthday, signature, head, real name, the
		// current phone unchanged, address, QQ number, sex.
		assertTrue(UserService.updateuser("小雨点", "2001-02-03", "每天练一点", head, "王雨", info.getTephone(), "杭州", "12345", "女"));
		info = UserService.getuserinfo("100", head);
		assertEquals(Arrays.asList("2001-02-03", "每天练一点", "小雨点", "王雨", "杭州", "12345"),
				Arrays.asList(info.getBirday(), info.getQian(), info.getName(), info.getRealname(), info.getAddress(), info.getQq()));
		// xiaoyu's head cannot read user 101's details: null.
		assertNull("another user's details are not given", UserService.getuserinfo("101", head));

		List<Videoinfo> heads = UserService.getheads().getRecords();
		assertEquals(4, heads.size());
		String name = heads.get(1).getVideoName();
		// uploadimg only accepts a name from the preset avatar list, and only from a signed-in
		// user; the new image shows in the next login.
		assertFalse("not a preset avatar", UserService.uploadimg(head, "nope.jpg"));
		assertFalse("guest", UserService.uploadimg("", name));
		assertTrue(UserService.uploadimg(head, name));
		assertTrue(login("xiaoyu", "222222").getImageUrl().endsWith("/img/" + name));

		httpData.getSms("13900700021");
		// The code is the one the server recorded for the number after getSms; the password's &, +
		// and % must survive encoding for the login below to match.
		assertEquals(1000, httpData.getRegister("13900700021", TestHost.start().smsCode("13900700021"), "a&b+c%1").optInt("code"));
		assertNotNull("a password with symbols", UserService.login("13900700021", "a&b+c%1"));
	}

	@Test
	public void historyAndCollections() {
		// Progress 40 is listed as "40%", next to the video's length and name.
		assertTrue(UserService.addlookedvideo("1003", head, "40"));
		Videoinfo seen = find(UserService.vedioeds("1", "10", head), "1003");
		assertEquals(Arrays.asList("40%", "04:00", "宅舞入门：恋爱循环"), Arrays.asList(seen.getJindu(), seen.getVideotimelength(), seen.getVideoName()));
		// History entries are deleted by the record's own id, not by the video id.
		assertTrue(UserService.delelookedvideo(seen.getId(), head));
		assertNull(find(UserService.vedioeds("1", "10", head), "1003"));

		assertFalse(UserService.getvideostate("1001", head).getIsstore());
		assertTrue(UserService.collect("1001", head));
		assertTrue(UserService.collect("1005", head));
		// A second collect of the same video is refused.
		assertFalse("collected twice", UserService.collect("1001", head));
		assertTrue(UserService.getvideostate("1001", head).getIsstore());
		VideosLooked mine = UserService.mycollect("1", "10", head);
		assertEquals("鬼步舞基础步教学", find(mine, "1001").getVideoName());
		// Both delete calls take the collection record's id, and together they empty the list.
		assertTrue(UserService.delecollect(find(mine, "1001").getId(), head));
		assertTrue(UserService.delecollectvideo(find(mine, "1005").getId(), head));
		mine = UserService.mycollect("1", "10", head);
		assertTrue(ids(mine).isEmpty());
		assertFalse(UserService.getvideostate("1001", head).getIsstore());
		assertNull("a guest has no collection", UserService.mycollect("1", "10", ""));
	}

	@Test
	public void myVideos() {
		Videoinfo draft = find(UserService.myvideo("1", "10", "", head), "1000");
		assertEquals(Arrays.asList("101", "00:30"), Arrays.asList(draft.getJindu(), draft.getVideotimelength()));
		assertFalse("unpublished is not public", ids(UserService.videosByUserid("1", "10", head, "100")).contains("1000"));
		String xl = login("xiaolin", "123456").getHead();
		// xiaolin's own list, with "1002" as third argument, must give the same ids as the public
		// list of user 101.
		assertEquals(ids(UserService.myvideo("1", "50", "1002", xl)), ids(UserService.videosByUserid("1", "50", "", "101")));
		VideosLooked page = UserService.myvideo("1", "1", "", xl);
		assertEquals(1, page.getRecords().size());
		// A page size of 1 returns one record while totalCount still counts them all.
		assertTrue(Integer.parseInt(page.getTotalCount()) >= 3);
		assertNull("guest", UserService.myvideo("1", "10", "", ""));
	}

	@Test
	public void commentsAndReplies() {
		String name = login("xiaoyu", "222222").getName();
		// The count before the write, so the +1 check holds whatever comments earlier tests left.
		int before = Integer.parseInt(UserService.videoComments(1000, "1", "10", "1000", head)[0].getTotalCount());
		assertFalse("guest", UserService.commentVideo(1000, "1000", "路过", ""));
		assertTrue(UserService.commentVideo(1000, "1000", "练得不错", head));
		VideosLooked[] all = UserService.videoComments(1000, "1", "10", "1000", head);
		// The first record is taken as the new comment, so the list must be newest first.
		Videoinfo c = all[0].getRecords().get(0);
		assertEquals(before + 1, Integer.parseInt(all[0].getTotalCount()));
		assertEquals(Arrays.asList("练得不错", name, "0", "false"), Arrays.asList(c.getContent(), c.getUser().getName(), c.getSupport(), c.getUpstate()));

		assertTrue(UserService.reply(1000, "1000", "谢谢", c.getId(), head));
		comments replies = UserService.getReplyList(1000, 1, 10, c.getId());
		assertEquals(1, replies.getTotalCount());
		assertEquals(Arrays.asList("谢谢", name), Arrays.asList(replies.getRecords().get(0).getContent(), replies.getRecords().get(0).getReplyName()));

		assertTrue(UserService.zanpinglun(c.getId(), "1000", head, "1000"));
		assertFalse("liked twice", UserService.zanpinglun(c.getId(), "1000", head, "1000"));
		all = UserService.videoComments(1000, "1", "10", "1000", head);
		// Read from all[1] this time; after the like the comment has one support, upstate "true",
		// and the reply made above.
		c = find(all[1], c.getId());
		assertEquals(Arrays.asList("1", "true", 1), Arrays.asList(c.getSupport(), c.getUpstate(), c.getReplyTotal()));
	}

	@Test
	public void likes() {
		Videoinfo state = UserService.getvideostate("1000", head);
		assertFalse(state.getDigg() || state.getBury());
		assertTrue(UserService.zan("1000", "1", head));
		// After a like with "1", the "2" opinion is refused and bury stays false.
		assertFalse("one opinion per user", UserService.zan("1000", "2", head));
		state = UserService.getvideostate("1000", head);
		assertTrue(state.getDigg());
		assertFalse(state.getBury());
	}

	@Test
	public void search() {
		// 50 a page so one page holds every match.
		VideosLooked all = UserService.searchVideo("3402", "鬼步舞", "50", "1");
		int n = all.getRecords().size();
		assertTrue(n >= 3);
		for (Videoinfo v : all.getRecords()) assertFalse("unpublished never found", v.getVideoid().equals("1007"));
		// Pages for a page size of 2 are n / 2 rounded up, (n + 1) / 2: n = 5 gives "3".
		assertEquals("" + (n + 1) / 2, UserService.searchVideo("3402", "鬼步舞", "2", "1").getTotalPage());
		// No match yields null, not an empty page.
		assertNull("no match", UserService.searchVideo("3402", "没有这种舞", "10", "1"));
		List<Map<String, String>> hot = UserService.getHot();
		assertEquals(6, hot.size());
		assertEquals("鬼步舞", hot.get(0).get("text"));

		List<SearchBysort> types = UserService.getsearchtypes("3402");
		assertEquals(Arrays.asList("舞种", "难度", "排序"), Arrays.asList(types.get(0).getTypename(), types.get(1).getTypename(), types.get(2).getTypename()));
		assertEquals(5, types.get(0).getNamesbytype().size());
		// The filter is a query fragment appended as is; p1 12 with sort view-count gives 1003
		// then 1010, in that order.
		assertEquals(Arrays.asList("1003", "1010"), ids(UserService.searchVideoByType("1", "10", "", "&p1=12&sort=view-count")));
		assertNull("no match", UserService.searchVideoByType("1", "10", "", "&p1=12&p2=99"));
	}

	@Test
	public void fansAndAttention() {
		assertEquals("0", UserService.getAttentionByuserid("1", "10", head, "100").getTotalCount());
		// The last argument 0 follows user 103; 1 further down undoes it.
		assertEquals("操作成功", httpData.getAttentionInfo(head, "103", 0));
		assertEquals("-1", find(UserService.getFansByUserId("1", "10", head, "103"), "100").getUpstate());
		Videoinfo followed = find(UserService.getAttentionByuserid("1", "10", head, "100"), "103");
		assertEquals(Arrays.asList("1", "甜甜"), Arrays.asList(followed.getUpstate(), followed.getVideoName()));
		String xl = login("xiaolin", "123456").getHead();
		// The upstate for the same fan record depends on whose head asks.
		assertEquals("0", find(UserService.getFansByUserId("1", "10", xl, "103"), "100").getUpstate());
		httpData.getAttentionInfo(head, "103", 1);
		// After unfollowing, both lists are back to their state before the test.
		assertEquals("0", UserService.getAttentionByuserid("1", "10", head, "100").getTotalCount());
		assertNull(find(UserService.getFansByUserId("1", "10", head, "103"), "100"));
	}

	@Test
	public void conference() {
		assertTrue(ids(UserService.getJoinerById("1", "10", head, "5002")).isEmpty());
		// Adding a video is refused until xiaoyu has signed up for conference 5002.
		assertFalse("sign up first", UserService.addPartVideo("5002", "1000", head));
		assertTrue(UserService.baoming("5002", head));
		assertFalse("already signed", UserService.baoming("5002", head));
		assertEquals("signed once", Arrays.asList("100"), ids(UserService.getJoinerById("1", "10", head, "5002")));
		// Her draft is marked isok "false" before it is added and "true" after.
		assertEquals("false", find(UserService.addVideoByfbh("1", "10", head), "1000").getIsok());
		assertTrue(UserService.addPartVideo("5002", "1000", head));
		assertTrue(UserService.addfbhvideo("5002", new ArrayList<String>(Arrays.asList("1000")), head));
		VideosLooked inPart = UserService.videoByPart("5002", "1", "10");
		// Added by two calls, the video is still listed once.
		assertEquals("added once", Arrays.asList("1000"), ids(inPart));
		assertEquals("小雨的练习草稿", inPart.getRecords().get(0).getVideoName());
		assertEquals("true", find(UserService.addVideoByfbh("1", "10", head), "1000").getIsok());
	}

	@Test
	public void notices() {
		String xl = login("xiaolin", "123456").getHead();
		// xiaolin's comment on xiaoyu's video produces a notice for her.
		assertTrue(UserService.commentVideo(1000, "1000", "加油，期待正式版", xl));
		assertTrue(UserService.ishavanews(head));
		Videoinfo group = find(UserService.getnewgroups(head), "1");
		assertTrue(Integer.parseInt(group.getClicknum()) >= 1);
		Videoinfo n = UserService.getnewBygroupid(head, "1", "1", "10").getRecords().get(0);
		assertEquals(Arrays.asList("评论了你的视频：加油，期待正式版", "舞者小林", "1000"), Arrays.asList(n.getContent(), n.getUser().getName(), n.getIsok()));
		// Reading the group's notices marks them read, so the flag turns false and the group count
		// drops to "0".
		assertFalse("read", UserService.ishavanews(head));
		assertEquals("0", find(UserService.getnewgroups(head), "1").getClicknum());
		assertTrue(UserService.delenews(n.getId(), head));
		assertNull(find(UserService.getnewBygroupid(head, "1", "1", "10"), n.getId()));
		// Deleting the same notice a second time fails.
		assertFalse("already deleted", UserService.delenews(n.getId(), head));
	}

	@Test
	public void upload() throws Exception {
		File f = File.createTempFile("dance", ".mp4");
		f.deleteOnExit();
		// 20 000 zero bytes; the size string must match what the token was asked for.
		Files.write(f.toPath(), new byte[20000]);
		String size = "" + f.length();
		Uploadvideo up = UserService.getuptoken(f.getName(), size, head);
		assertNull("guest", UserService.getuptoken(f.getName(), size, ""));
		// Before any bytes are sent, the status reports the upload unfinished.
		assertFalse(UserService.upvideoget(f.getName(), size, head, up.getUploadURL(), up.getToken()).getBoolean("finish"));
		MyTask.uploadFile(head, up.getUploadURL() + "?token=" + up.getToken(), f.getName(), f.getPath());
		// The lambda can only write to an effectively final holder, so the last status is kept in
		// a one-element array.
		final JSONObject[] st = new JSONObject[1];
		assertTrue(TestHost.waitFor(() -> (st[0] = UserService.upvideoget(f.getName(), size, head, up.getUploadURL(), up.getToken())).optBoolean("finish")));
		// start 20000 means the server holds the whole file.
		assertEquals(20000, st[0].getInt("start"));
		// Publishes with the path and cover image the final status returned; the new video must
		// then be first in her list with jindu "101".
		assertTrue(UserService.fabuVideo(st[0].getString("path"), "12", "小雨的第二支宅舞", "慢速", "宅舞，练习", st[0].getString("image"),
				"100", "小雨", head, st[0].optString("playTime"), st[0].optString("bps")));
		Videoinfo mine = UserService.myvideo("1", "10", "", head).getRecords().get(0);
		assertEquals(Arrays.asList("小雨的第二支宅舞", "101"), Arrays.asList(mine.getVideoName(), mine.getJindu()));
	}
}
