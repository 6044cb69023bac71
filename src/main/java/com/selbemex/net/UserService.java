/*
 * Static client for the video site's HTTP API. Each method builds a query URL from rootUrl or a
 * fixed upload or publish host, appends deviceInfo.myToken, sends it through HttpUtil, and maps
 * the JSON reply into the app's bean objects. A top-level code of "1000" means success, and list
 * data sits under body, usually as a total plus records. Most methods copy their headstr argument
 * into the shared static _headstr before sending, and getReplyList sends whatever value is left
 * there. Most errors are caught and logged, and the method then returns null or false.
 */
package com.selbemex.net;

import android.util.Log;

import com.selbemex.Common.Stringcommon;
import com.selbemex.bean.MessageInfo;
import com.selbemex.bean.SearchBysort;
import com.selbemex.bean.Uploadvideo;
import com.selbemex.bean.Userinfo;
import com.selbemex.bean.Videoinfo;
import com.selbemex.bean.VideosLooked;
import com.selbemex.bean.commentInfo;
import com.selbemex.bean.comments;
import com.selbemex.config.deviceInfo;
import com.selbemex.math.mathFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserService {
	protected static String ceshiurl = "http://192.168.18.58:8080"; // 送测用服务器
	/**
	 * Base for every API path except the upload-token and publish calls, which use their own fixed
	 * hosts. The field is static, so setRootUrl changes it for every later call in the process.
	 */
	protected static String rootUrl = "http://open.videosite.example";
	/**
	 * Holds the last headstr passed to any method that takes one. getReplyList has no header
	 * parameter and sends this value instead, so it depends on an earlier call having set it. It
	 * stays an empty string if no such call has run.
	 */
	private static String _headstr = "";

	public static void setRootUrl(String _url) {
		rootUrl = _url;
	}

	public static String getRootUrl() {
		return rootUrl;
	}

	/**
	 * Logs in with a POST and returns a filled Userinfo on code 1000, or null on any other code or
	 * error.
	 */
	public static Userinfo login(String username, String pwd) {
		Userinfo user = new Userinfo();
		// The username is trimmed and encoded before the try block, so a null username throws
		// NullPointerException to the caller instead of producing null.
		String url = rootUrl + "/user/login?account=" + Stringcommon.toURLEncoded(username.trim())
				+ "&pwd=" + Stringcommon.toURLEncoded(pwd) + deviceInfo.myToken;
		// 日志中不输出密码
		Log.d("url", "url==" + rootUrl + "/user/login?account=" + username.trim());
		try {
			// sendLoginPost already returns a parsed JSONObject, unlike the sendGet calls
			// elsewhere, whose string result is wrapped in new JSONObject.
			JSONObject json = HttpUtil
					.sendLoginPost(url);
			if (json.getString("code").equals("1000")) {
				JSONObject juser = json.getJSONObject("body");
				// imageUrl and cover are optional and default to empty. link, name, id and visited
				// use getString, so a body missing any of them throws and login returns null.
				user.setImageUrl(juser.optString("imageUrl", ""));
				user.setCoverpath(juser.optString("cover", ""));
				user.setLink(juser.getString("link"));
				user.setName(juser.getString("name"));
				user.setId(juser.getString("id"));
				user.setVisited(juser.getString("visited"));
				// The head string is read from the top level of the reply, not from body. It is
				// stored on the user and also handed to cookieCenter.makeCookie.
				String _head = json.getString("head");
				user.setHead(_head);
				cookieCenter.makeCookie(_head);
				// Sex falls back to 女 when absent, the same default used by getuserinfo and the
				// user-list methods.
				user.setSex(juser.optString("sex", "女"));
				return user;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Sends every profile field in one request and returns true only for code 1000. Any exception,
	 * such as a null birthday or intro reaching trim, yields false.
	 */
	public static Boolean updateuser(String nickname, String birthday,
			String intro, String headstr, String name, String mobie,
			String address, String qqnum, String sex) {
		_headstr = headstr;
		try {
			// birthday is only trimmed, not URL-encoded, so it must already be URL-safe text such
			// as digits and hyphens. The other text fields pass through toURLEncoded.
			String url = rootUrl
					+ "/user/updateInfo?nickname="
					+ Stringcommon.toURLEncoded(nickname) + "&birthday="
					+ birthday.trim() + "&intro="
					+ Stringcommon.toURLEncoded(intro.trim()) + "&name="
					+ Stringcommon.toURLEncoded(name) + "&mobile="
					+ Stringcommon.toURLEncoded(mobie) + "&address="
					+ Stringcommon.toURLEncoded(address) + "&qqNum="
					+ Stringcommon.toURLEncoded(qqnum) + "&sex="
					+ Stringcommon.toURLEncoded(sex) + deviceInfo.myToken;
			Log.d("url", "url==" + url);
			JSONObject json = new JSONObject(
					HttpUtil.sendGet(url, headstr));
			Log.d("json", "json==" + json);
			if (json.getString("code").equals("1000")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	// 获取个人信息
	public static Userinfo getuserinfo(String id, String headstr) {
		_headstr = headstr;
		try {
			// id is inserted without encoding.
			String url = rootUrl + "/user/info?id=" + id + deviceInfo.myToken;
			JSONObject json = new JSONObject(
					HttpUtil.sendGet(url, headstr));
			Userinfo userinfo = new Userinfo();
			Log.d("json", "json==" + json);
			if (json.getString("code").equals("1000")) {
				JSONObject jbody = json.getJSONObject("body");
				// Contact fields come from the nested body.extend object, read with getJSONObject,
				// so a reply without extend throws and the method returns null. intro, name and
				// sex sit directly on body.
				JSONObject je = jbody.getJSONObject("extend");
				userinfo.setAddress(je.optString("address"));
				userinfo.setBirday(je.optString("birthday"));
				// A blank birthday is replaced by a fixed default date, so a successful result
				// never carries a blank birthday.
				if (Stringcommon.isblank(userinfo.getBirday())) {
					userinfo.setBirday("2015-01-05");
				}
				// optString without a default gives an empty string for a missing key, so these
				// trim calls never see null.
				userinfo.setTephone(je.optString("mobile").trim());
				userinfo.setQq(je.optString("qqNum"));
				userinfo.setQian(jbody.optString("intro"));
				userinfo.setName(jbody.optString("name"));
				userinfo.setSex(jbody.optString("sex", "女"));
				userinfo.setRealname(je.optString("realName").trim());
				return userinfo;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	// 获取观看记录
	public static VideosLooked vedioeds(String currentPage, String pagesize,
			String headstr) {
		_headstr = headstr;
		List<Videoinfo> videos = new ArrayList<Videoinfo>();
		VideosLooked vls = new VideosLooked();
		try {
			// Returns one page of the viewing history with totalCount, totalPage and records
			// filled. It returns null for an empty history and for any error.
			String url = rootUrl + "/video/myView?currentPage=" + currentPage
					+ "&pagesize=" + pagesize + deviceInfo.myToken;
			JSONObject jsondata = new JSONObject(
					HttpUtil.sendGet(url, headstr));
			// body is read as a string and parsed again, so it must be a JSON object. The other
			// paged list methods follow the same pattern.
			JSONObject json = new JSONObject(jsondata.getString("body"));
			Log.d("url", "url:" + url);
			Log.d("json", "json:" + json);
			vls.setTotalCount(json.getString("total"));
			// A total of "0" returns null before any records are read, so an empty history looks
			// the same to callers as a failed request.
			if (json.getString("total").equals("0")) {
				return null;
			}
			int total = Integer.parseInt(json.getString("total"));
			// pagesize must be a positive integer string. A non-number throws
			// NumberFormatException and "0" throws ArithmeticException at the modulo; both are
			// caught below and give null.
			int size = Integer.parseInt(pagesize);
			int totalpage;
			// Page count is the ceiling of total over size. For example, total 23 with size 10
			// gives 2 plus 1 = 3 pages, while total 20 gives exactly 2.
			if (total % size == 0) {
				totalpage = total / size;
			} else {
				totalpage = total / size + 1;
			}
			vls.setTotalPage(totalpage + "");

			JSONArray jvs = json.getJSONArray("records");
			for (int i = 0; i < jvs.length(); i++) {
				Videoinfo v = new Videoinfo();
				JSONObject jv = jvs.getJSONObject(i);
				v.setVideoid(jv.getString("vid"));
				v.setId(jv.getString("id"));
				// Progress is the vt value with a percent sign appended, so "40" becomes "40%". vt
				// is read with getString, so a record without it fails the whole page.
				v.setJindu(jv.getString("vt") + "%");
				// A blank or missing tt gives an empty duration without attempting a parse.
				if (Stringcommon.isblank(jv.optString("tt", ""))) {
					v.setVideotimelength("");
				} else {
					try {
						// Seconds are formatted as zero-padded minutes and seconds. For example,
						// 125 becomes "02" and "05", giving "02:05", and 3725 gives "62:05"
						// because minutes are not capped at hours. A non-numeric value falls to
						// the catch and leaves the duration empty.
						int t = Integer.parseInt(jv.optString("tt").trim());
						String fen = "" + t / 60;
						if ((t / 60) < 10) {
							fen = "0" + t / 60;
						}
						String miao = "" + t % 60;
						if ((t % 60) < 10) {
							miao = "0" + t % 60;
						}
						v.setVideotimelength(fen + ":" + miao);
					} catch (Exception e) {
						v.setVideotimelength("");
					}
				}
				v.setClicknum(jv.optString("click", "0"));
				v.setVideoImgurl(jv.getString("imageUrl"));
				// ct is converted by Stringcommon.cuototime before storing, whereas searchVideo
				// stores its time field raw.
				v.setVideotime(Stringcommon.cuototime(jv.getString("ct")));
				v.setVideoName(jv.getString("vtitle"));
				videos.add(v);

			}
			vls.setRecords(videos);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return vls;
	}

	// 获取我的收藏
	public static VideosLooked mycollect(String currentPage, String pagesize,
			String headstr) {
		_headstr = headstr;
		List<Videoinfo> videos = new ArrayList<Videoinfo>();
		VideosLooked vls = new VideosLooked();
		try {
			String url = rootUrl + "/video/myStore?currentPage=" + currentPage
					+ "&pagesize=" + pagesize + deviceInfo.myToken;
			JSONObject jsondata = new JSONObject(
					HttpUtil.sendGet(url, headstr));
			JSONObject json = new JSONObject(jsondata.getString("body"));
			Log.d("url", "url:" + url);
			Log.d("json", "json:" + json);
			// Unlike vedioeds, a total of "0" does not return null here. It returns an object
			// whose record list is empty.
			vls.setTotalCount(json.getString("total"));
			JSONArray jvs = json.getJSONArray("records");
			for (int i = 0; i < jvs.length(); i++) {
				Videoinfo v = new Videoinfo();
				JSONObject ju = jvs.getJSONObject(i);
				// Each record wraps the video in a nested video object. The entry id and videoId
				// come from the outer record, and the display fields come from the inner video.
				JSONObject jv = ju.getJSONObject("video");
				// 视频必须带有用户信息，否则抛出异常
				jv.getJSONObject("user");
				// The user check above throws out of the loop, so a single record whose video
				// lacks user makes the whole page return null.
				v.setId(ju.getString("id"));
				v.setVideoid(ju.getString("videoId"));
				v.setVideoImgurl(jv.getString("imageUrl"));
				try {
					// A missing playTime becomes an empty string, fails the parse and leaves the
					// duration empty. Otherwise it uses the same mm:ss padding as in vedioeds.
					int t = Integer.parseInt(jv.optString("playTime").trim());
					String fen = "" + t / 60;
					if ((t / 60) < 10) {
						fen = "0" + t / 60;
					}
					String miao = "" + t % 60;
					if ((t % 60) < 10) {
						miao = "0" + t % 60;
					}
					v.setVideotimelength(fen + ":" + miao);
				} catch (Exception e) {
					v.setVideotimelength("");
				}
				// click is only a fallback. When the video has a count object, its play value
				// overwrites it, and a missing count is ignored by the empty catch.
				v.setClicknum(jv.optString("click", "0"));
				try {
					JSONObject countJS = jv.getJSONObject("count");
					v.setClicknum(countJS.optString("play", "0"));
				} catch (Exception e) {
				}
				v.setVideotime(Stringcommon.cuototime(jv.getString("changeTime")));
				v.setVideoName(jv.getString("title"));
				videos.add(v);
			}
			vls.setRecords(videos);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return vls;
	}

	// 获取我的视频
	public static VideosLooked myvideo(String currentPage, String pageSize,
			String status, String headstr) {
		_headstr = headstr;
		List<Videoinfo> videos = new ArrayList<Videoinfo>();
		VideosLooked vls = new VideosLooked();
		try {
			// status is passed through unchanged as a filter, and the page-size parameter is
			// spelled pageSize here, unlike pagesize in vedioeds and mycollect.
			String url = rootUrl + "/video/myVideo?currentPage=" + currentPage
					+ "&pageSize=" + pageSize + "&status=" + status
					+ deviceInfo.myToken;
			JSONObject jsondata = new JSONObject(
					HttpUtil.sendGet(url, headstr));
			JSONObject json = new JSONObject(jsondata.getString("body"));
			Log.d("url", "url:" + url);
			Log.d("json", "json:" + json);
			vls.setTotalCount(json.getString("total"));
			JSONArray jvs = json.getJSONArray("records");
			for (int i = 0; i < jvs.length(); i++) {
				Videoinfo v = new Videoinfo();
				JSONObject jv = jvs.getJSONObject(i);
				// Each record is the video itself, so its own id is stored as the video id.
				v.setVideoid(jv.getString("id"));
				v.setClicknum(jv.optString("click", "0"));
				v.setVideoImgurl(jv.getString("imageUrl"));
				try {
					int t = Integer.parseInt(jv.optString("playTime").trim());
					String fen = "" + t / 60;
					if ((t / 60) < 10) {
						fen = "0" + t / 60;
					}
					String miao = "" + t % 60;
					if ((t % 60) < 10) {
						miao = "0" + t % 60;
					}
					v.setVideotimelength(fen + ":" + miao);
				} catch (Exception e) {
					v.setVideotimelength("");
				}
				// Jindu holds the video's status string here, not a percentage as in vedioeds.
				v.setJindu(jv.optString("status", ""));
				v.setVideotime(Stringcommon.cuototime(jv.getString("changeTime")));
				v.setVideoName(jv.getString("title"));
				videos.add(v);
			}
			vls.setRecords(videos);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return vls;
	}
	
	// 通过用戶id获取别人视频
		public static VideosLooked videosByUserid(String currentPage, String pageSize,
				String headstr,String id) {
			_headstr = headstr;
			List<Videoinfo> videos = new ArrayList<Videoinfo>();
			VideosLooked vls = new VideosLooked();
			try {
				// The user id is sent as uid, and no parameter is encoded.
				String url = rootUrl + "/video/by_userId?currentPage=" + currentPage
						+ "&pageSize=" + pageSize + "&uid="+id
						+ deviceInfo.myToken;
				JSONObject jsondata = new JSONObject(
						HttpUtil.sendGet(url, headstr));
				JSONObject json = new JSONObject(jsondata.getString("body"));
				Log.i("url", "url:" + url);
				Log.i("json", "json:" + json);
				vls.setTotalCount(json.getString("total"));
				JSONArray jvs = json.getJSONArray("records");
				for (int i = 0; i < jvs.length(); i++) {
					Videoinfo v = new Videoinfo();
					JSONObject jv = jvs.getJSONObject(i);
					v.setVideoid(jv.getString("id"));
					// click is required here through getString, unlike the other list methods,
					// which default it to 0. A record without click fails the whole page, which
					// then returns null.
					v.setClicknum(jv.getString("click"));
					try {
						int t = Integer.parseInt(jv.optString("playTime").trim());
						String fen = "" + t / 60;
						if ((t / 60) < 10) {
							fen = "0" + t / 60;
						}
						String miao = "" + t % 60;
						if ((t % 60) < 10) {
							miao = "0" + t % 60;
						}
						v.setVideotimelength(fen + ":" + miao);
					} catch (Exception e) {
						v.setVideotimelength("");
					}
					v.setVideoImgurl(jv.getString("imageUrl"));
					v.setVideotime(Stringcommon.cuototime(jv.getString("changeTime")));
					v.setVideoName(jv.getString("title"));
					videos.add(v);
				}
				vls.setRecords(videos);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			return vls;
		}

	// 获取指定视频的评论
	public static VideosLooked[] videoComments(int _Type ,String page, String size,
			String resourceId, String headstr) {
		_headstr = headstr;
		List<Videoinfo> videos = new ArrayList<Videoinfo>();
		List<Videoinfo> hotvideos = new ArrayList<Videoinfo>();
		// Slot 0 receives the regular comments and slot 1 the hot comments. Either slot stays null
		// if parsing never reaches it, and the array is returned even after an exception, so
		// callers must check both slots.
		VideosLooked[] commitInfo = new VideosLooked[2];
		commitInfo[0] = null;
		commitInfo[1] = null;
		VideosLooked comments = new VideosLooked();
		VideosLooked hotcomments = new VideosLooked();
		try {
			String url = rootUrl + "/comment/v2/video?page=" + page + "&size="
					+ size + "&resourceId=" + resourceId + "&commentType=" 
					+ _Type + deviceInfo.myToken;
			JSONObject jsondata = new JSONObject(
					HttpUtil.sendGet(url, headstr));
			JSONObject json = new JSONObject(jsondata.getString("body"));
			// Only the regular list gets a total count. The hot list object is given records but
			// no total.
			comments.setTotalCount(json.getString("total"));
			Log.d("LOGCAT", "url:" + url);
			Log.d("LOGCAT", "json:" + json);
			JSONArray jvs = json.getJSONArray("comments");
			for (int i = 0; i < jvs.length(); i++) {
				Videoinfo v = new Videoinfo();
				Userinfo u = new Userinfo();
				// Each comment must carry a user object, which is read with getJSONObject. One
				// comment without it ends parsing and leaves slot 0 null.
				JSONObject jv = jvs.getJSONObject(i);
				// Index is the position within this reply's array, and the hot loop restarts it at
				// 0.
				v.setIndex(i);
				v.setId(jv.optString("id", ""));
				v.setSupport(jv.optString("support", "0"));
				v.setUpstate(jv.optString("hasSupport", "false"));
				v.setSource(jv.optString("source", "pc"));
				v.setContent(jv.optString("content"));
				v.setVideotime(jv.optString("published"));
				// replyTotal defaults to 0 when absent.
				v.setReplyTotal(jv.optInt("replyTotal", 0));
				// 获取评论的用户信息
				JSONObject juser = jv.getJSONObject("user");
				u.setName(juser.optString("name", ""));
				u.setId(juser.optString("id", ""));
				u.setImageUrl(juser.optString("imageUrl"));
				v.setUser(u);
				// Replies are parsed only when replyItems is present and non-blank. Otherwise the
				// comment keeps no reply list. Each reply must carry a user object, whose name
				// becomes the reply's name, while replyUserId and replyName are read from the
				// reply itself.
				if(Stringcommon.isNotblank(jv.optString("replyItems", ""))){
					JSONArray replyList = jv.getJSONArray("replyItems");
					List<commentInfo> recodes = new ArrayList<commentInfo>();
					for (int t = 0; t < replyList.length(); t++) {
						commentInfo reply = new commentInfo();
						JSONObject replyInfo = replyList.getJSONObject(t);
						JSONObject replyUser = replyInfo.getJSONObject("user");
						reply.setId(replyInfo.optString("id",""));
						reply.setContent(replyInfo.optString("content",""));
						reply.setName(replyUser.optString("name",""));
						reply.setReplyId(replyInfo.optString("replyUserId","" ));
						reply.setReplyName(replyInfo.optString("replyName", ""));
						recodes.add(reply);
					}
					v.setRecords(recodes);
				}
				videos.add(v);
			}
			comments.setRecords(videos);
			commitInfo[0] = comments;
			
			// Hot comments are optional. With no hot key, slot 1 stays null while slot 0 is still
			// returned.
			if(Stringcommon.isNotblank(json.optString("hot", ""))){
				JSONArray hotListJo = json.getJSONArray("hot");
				for (int i = 0; i < hotListJo.length(); i++) {
					Videoinfo v = new Videoinfo();
					Userinfo u = new Userinfo();
					JSONObject jv = hotListJo.getJSONObject(i);
					v.setIndex(i);
					// Only the first three hot comments are flagged: positions 0, 1 and 2 get
					// true, and position 3 onward gets false.
					if(i < 3){
						v.setHot(true);
					}else{
						v.setHot(false);
					}					
					v.setId(jv.optString("id", ""));
					v.setSupport(jv.optString("support", "0"));
					v.setUpstate(jv.optString("hasSupport", "false"));
					v.setSource(jv.optString("source", "pc"));
					v.setContent(jv.optString("content"));
					v.setVideotime(jv.optString("published"));
					v.setReplyTotal(jv.optInt("replyTotal", 0));
					// 获取评论的用户信息
					JSONObject juser = jv.getJSONObject("user");
					u.setName(juser.optString("name", ""));
					u.setId(juser.optString("id", ""));
					u.setImageUrl(juser.optString("imageUrl"));
					v.setUser(u);
					if(Stringcommon.isNotblank(jv.optString("replyItems", ""))){
						JSONArray replyList = jv.getJSONArray("replyItems");
						List<commentInfo> recodes = new ArrayList<commentInfo>();
						for (int t = 0; t < replyList.length(); t++) {
							commentInfo reply = new commentInfo();
							JSONObject replyInfo = replyList.getJSONObject(t);
							JSONObject replyUser = replyInfo.getJSONObject("user");
							reply.setId(replyInfo.optString("id",""));
							reply.setContent(replyInfo.optString("content",""));
							reply.setName(replyUser.optString("name",""));
							reply.setReplyId(replyInfo.optString("replyUserId","" ));
							reply.setReplyName(replyInfo.optString("replyName", ""));
							recodes.add(reply);
						}
						v.setRecords(recodes);
					}
					hotvideos.add(v);
				}
				hotcomments.setRecords(hotvideos);
				commitInfo[1] = hotcomments;
			}
		} catch (Exception e) {
			Log.d("LOGCAT", "comment error:" + e.toString());
		}

		return commitInfo;
	}
	
	//评论回复接口
	public static boolean reply(int _Type ,String resourceId,String content,String _cid,String headstr){
		_headstr = headstr;
		try {
			// Only content is URL-encoded. resourceId and _cid go in raw, and _Type selects the
			// comment type as in videoComments.
			String url = rootUrl+"/comment/create/reply?resourceId="+resourceId
					+"&content="+Stringcommon.toURLEncoded(content)
					+"&commentType=" + _Type + "&cid="+_cid+deviceInfo.myToken;
			Log.d("LOGCAT", "url=="+url);
			JSONObject json = HttpUtil.getdatabyheadstr(url, headstr);
			Log.d("LOGCAT", "json=="+json);
			// Returns true only for code 1000. Errors are logged under LOGCAT and give false.
			if(json.getString("code").equals("1000")){
				return true;
			}
		} catch (Exception e) {
			Log.d("LOGCAT", "comment error:" + e.toString());
		}
		return false;
	}
	
	/**
	 * Fetches one page of replies to comment _cid using the static _headstr as its header. It
	 * returns null when replyItems is missing or blank, even though the total was already read,
	 * and also on any error.
	 */
	public static comments getReplyList(int _Type ,int _page,int _size,String _cid){
		try {
			comments comments = new comments();
			String url = rootUrl+"/comment/reply?page="+_page
					+"&size="+_size+"&cid="+_cid+"&commentType="+_Type+deviceInfo.myToken;
			JSONObject jsondata = new JSONObject(
					HttpUtil.sendGet(url, _headstr)).getJSONObject("body");
			// total is read with optInt, so a missing or non-numeric total gives 0 instead of
			// failing.
			comments.setTotalCount(jsondata.optInt("total",0) );
			Log.d("LOGCAT", "url:" + url);
			if(Stringcommon.isNotblank(jsondata.optString("replyItems", ""))){
				JSONArray replyList = jsondata.getJSONArray("replyItems");
				List<commentInfo> recodes = new ArrayList<commentInfo>();
				for (int t = 0; t < replyList.length(); t++) {
					commentInfo reply = new commentInfo();
					JSONObject replyInfo = replyList.getJSONObject(t);
					JSONObject replyUser = replyInfo.getJSONObject("user");
					reply.setId(replyInfo.optString("id",""));
					reply.setContent(replyInfo.optString("content",""));
					reply.setName(replyUser.optString("name",""));
					reply.setReplyId(replyInfo.optString("replyUserId","" ));
					reply.setReplyName(replyInfo.optString("replyName", ""));
					recodes.add(reply);
				}
				comments.setRecords(recodes);
				return comments;
			}
		} catch (Exception e) {
			Log.d("LOGCAT", "comment error:" + e.toString());
		}
		return null;
	}
	

	// 赞（顶、踩）
	public static Boolean zan(String resource_id, String opt, String headstr) {
		_headstr = headstr;
		try {
			// opt is sent as given, and its accepted values are decided by the server. Only code
			// 1000 counts as success.
			String url = rootUrl + "/video/support?resource_id=" + resource_id
					+ "&opt=" + opt + deviceInfo.myToken;
			JSONObject json = HttpUtil
					.getdatabyheadstr(url, headstr);
			Log.d("json", "json==" + json);
			if (json.getString("code").equals("1000")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/// 评论点赞
	public static Boolean zanpinglun(String id, String resourceId,
			String headstr,String commentType) {
		_headstr = headstr;
		try {
			// commentType is a string here, whereas videoComments, reply and commentVideo take an
			// int.
			String url = rootUrl + "/comment/like?id=" + id + "&resourceId="
					+ resourceId + "&commentType=" + commentType + deviceInfo.myToken;
			Log.d("LOGCAT", "url==" + url);
			JSONObject json = HttpUtil
					.getdatabyheadstr(url, headstr);
			Log.d("LOGCAT", "json==" + json);
			if (json.getString("code").equals("1000")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 评论视频
	public static Boolean commentVideo(int _Type,String resourceId, String content,
			String headstr) {
		_headstr = headstr;
		try {
			// content is URL-encoded and resourceId is not. The reply must carry code 1000 for
			// true.
			String url = rootUrl + "/comment/create?resourceId=" + resourceId
					+ "&content=" + Stringcommon.toURLEncoded(content)
					+ "&commentType=" + _Type + deviceInfo.myToken;
			System.out.println("url==" + url);
			JSONObject json = HttpUtil
					.getdatabyheadstr(url, headstr);
			Log.d("json", "json==" + json);
			if (json.getString("code").equals("1000")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 收藏
	public static Boolean collect(String resource_id, String headstr) {
		_headstr = headstr;
		try {
			// The resource id is sent as the videoId parameter, without encoding.
			String url = rootUrl + "/video/myStore/create?videoId="
					+ resource_id + deviceInfo.myToken;
			JSONObject json = HttpUtil
					.getdatabyheadstr(url, headstr);
			if (json.getString("code").equals("1000")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 删除最近浏览
	public static Boolean delelookedvideo(String ids, String headstr) {
		_headstr = headstr;
		try {
			// ids is passed through as one raw parameter value.
			String url = rootUrl + "/video/view/delete?ids=" + ids
					+ deviceInfo.myToken;
			System.out.println("url==" + url);
			JSONObject json = HttpUtil
					.getdatabyheadstr(url, headstr);
			Log.d("json", "json==" + json);
			if (json.getString("code").equals("1000")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 添加观看记录
	public static Boolean addlookedvideo(String ids, String headstr, String vt) {
		_headstr = headstr;
		try {
			// ids is sent as the single vid parameter together with vt. vedioeds later reads a vt
			// field per record and shows it with a percent sign.
			String url = rootUrl + "/video/view/create?vid=" + ids + "&vt="
					+ vt + deviceInfo.myToken;
			System.out.println("添加观看记录url==" + url);
			JSONObject json = HttpUtil
					.getdatabyheadstr(url, headstr);
			Log.d("json", "json==" + json);
			if (json.getString("code").equals("1000")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 删除我的收藏
	public static Boolean delecollect(String id, String headstr) {
		_headstr = headstr;
		try {
			// Sends parameter id through getdatabyheadstr. delecollectvideo below uses the same
			// path but sends ids through sendGet.
			String url = rootUrl + "/video/myStore/delete?id=" + id
					+ deviceInfo.myToken;
			System.out.println("删除我的收藏url==" + url);
			JSONObject json = HttpUtil
					.getdatabyheadstr(url, headstr);
			Log.d("json", "json==" + json);
			if (json.getString("code").equals("1000")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 删除收藏
	public static Boolean delecollectvideo(String id, String headstr) {
		_headstr = headstr;
		try {
			// Same delete path as delecollect, but the value goes in an ids parameter and the
			// reply string is parsed here.
			String url = rootUrl + "/video/myStore/delete?ids=" + id
					+ deviceInfo.myToken;
			Log.d("url", "url==" + url);
			JSONObject json = new JSONObject(
					HttpUtil.sendGet(url, headstr));
			Log.d("json", "json==" + json);
			if (json.getString("code").equals("1000")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 获取视频是否被当前用户鼎或者踩，以及是否被当前用户收藏
	public static Videoinfo getvideostate(String id, String headstr) {
		_headstr = headstr;
		try {
			Videoinfo videoinfo = new Videoinfo();
			String url = rootUrl + "/video/isLike?id=" + id
					+ deviceInfo.myToken;
			String data = HttpUtil.sendGet(url, headstr);
			JSONObject jbody = new JSONObject(data).getJSONObject("body");
			// store, digg and bury are all read with getBoolean. If any is missing or not boolean,
			// the method returns null instead of a partly filled object.
			videoinfo.setIsstore(jbody.getBoolean("store"));
			videoinfo.setDigg(jbody.getBoolean("digg"));
			videoinfo.setBury(jbody.getBoolean("bury"));
			return videoinfo;
		} catch (Exception e) {
			e.printStackTrace();

		}

		return null;
	}

	// 获取上传token
	public static Uploadvideo getuptoken(String name, String size, String headstr) {
		_headstr = headstr;
		Uploadvideo up = new Uploadvideo();
		try {
			// Uses a fixed upload host instead of rootUrl, so setRootUrl does not affect it. name
			// is encoded and size is not.
			String url = "http://up.videosite.example/tk.action?name="
					+ Stringcommon.toURLEncoded(name) + "&size=" + size
					+ deviceInfo.myToken;
			Log.d("url", "url==" + url);
			JSONObject json = new JSONObject(HttpUtil.sendGet(url, headstr));
			// token and uploadURL are read from the top level of the reply with no code check. If
			// either is missing, up is set to null and returned.
			up.setToken(json.getString("token"));
			up.setUploadURL(json.getString("uploadURL"));
			Log.d("json", "json==" + json);

		} catch (Exception e) {

			e.printStackTrace();
			up=null;
		}
		return up;
	}

	// 视频上传状态查询
	public static JSONObject upvideoget(String name, String size,
			String headstr, String upurl, String token) {
		_headstr = headstr;
		JSONObject j = null;
		try {
			// The caller supplies the upload endpoint and token, in the same form getuptoken
			// returns them, and the query is appended directly after upurl. The raw reply is
			// returned, or null if the request or parse fails.
			String url = upurl + "?token=" + token + "&size=" + size + "&name="
					+ Stringcommon.toURLEncoded(name) + deviceInfo.myToken;
			Log.d("url", "url==" + url);
			j = new JSONObject(HttpUtil.sendGet(url, headstr));
			Log.d("json", "json==" + j);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return j;
	}

	// 发布视频
	public static Boolean fabuVideo(String path, String type_id, String resource_name,
			String intro, String tag, String image, String id, String username,
			String headstr,String playtime,String bps) {
		_headstr = headstr;
		try {
			// Full-width commas in the tag string are turned into ASCII commas before encoding, so
			// "a，b" becomes "a,b".
			String s = tag.replaceAll("，", ",");
			// Uses a fixed publish host instead of rootUrl. Only resource_name, intro, tags and
			// username are encoded. path, type_id, image, id, playtime and bps go in raw, and part
			// and res.flag are fixed values.
			String url = "http://type.videosite.example/"
					+ "resource!ajaxInput.action?res.path=" + path + "&res.type_id="
					+ type_id + "&res.resource_name="
					+ Stringcommon.toURLEncoded(resource_name) + "&res.intro="
					+ Stringcommon.toURLEncoded(intro) + "&res.tagString="
					+ Stringcommon.toURLEncoded(s) + "&res.image=" + image
					+ "&res.user_id=" + id + "&res.user_name="
					+Stringcommon.toURLEncoded(username)
					+"&res.playTime=" + playtime 
					+ "&bps=" + bps 
					+ "&part=0"
					+ "&res.flag=2"+deviceInfo.myToken;
			String json = HttpUtil.sendGet(url, headstr);
			Log.d("LOGCAT", "publish url==" + url);
			Log.d("LOGCAT", "publish json==" + json);
			// The code is trimmed before comparing, so surrounding whitespace still counts as
			// success.
			if (new JSONObject(json).getString("code").trim().equals("1000")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 获取我的视频（用于添加到发布会）
	public static VideosLooked addVideoByfbh(String currentPage,
			String pageSize, String headstr) {
		_headstr = headstr;
		List<Videoinfo> videos = new ArrayList<Videoinfo>();
		VideosLooked vls = new VideosLooked();
		try {
			String url = rootUrl + "/conference/myVideo?page=" + currentPage
					+ "&size=" + pageSize + deviceInfo.myToken;
			JSONObject jsondata = new JSONObject(
					HttpUtil.sendGet(url, headstr));
			JSONObject json = new JSONObject(jsondata.getString("body"));
			Log.d("url", "url:" + url);
			Log.d("json", "json:" + json);
			// The server's pageTotal is stored directly as the total page, and no total count is
			// set.
			vls.setTotalPage(json.getString("pageTotal"));
			JSONArray jvs = json.getJSONArray("videos");
			for (int i = 0; i < jvs.length(); i++) {
				Videoinfo v = new Videoinfo();
				JSONObject jv = jvs.getJSONObject(i);
				v.setVideoid(jv.getString("id"));
				v.setVideoImgurl(jv.getString("imageUrl"));
				v.setVideoName(jv.getString("title"));
				// isEnlist is kept as a string in isok. getString makes it required, so a record
				// without it fails the page.
				v.setIsok(jv.getString("isEnlist"));
				videos.add(v);
			}
			vls.setRecords(videos);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return vls;
	}

	// 把视频添加到新闻发布会中
	public static Boolean addfbhvideo(String id, ArrayList<String> ids,
			String headstr) {
		_headstr = headstr;
		try {
			JSONObject jsondata = new JSONObject();
			Log.d("LOGCAT", "add size:" + ids.size());
			// One request is sent per video id, all for the same conference id, and each reply
			// replaces the previous one in jsondata.
			for (int i = 0; i < ids.size(); i++) {
				String url = rootUrl + "/conference/addVideo?id=" + id
						+ "&videoId=" + ids.get(i) + deviceInfo.myToken;
				jsondata = new JSONObject(
						HttpUtil.sendGet(url, headstr));
				Log.d("LOGCAT", "addfbhvideo id:" + id + "--url:" + url);
			}
			Log.d("LOGCAT", "addfbhvideo json:" + jsondata);
			// code 为 1000 即成功
			if (jsondata.getString("code").trim().equals("1000")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 把视频添加到新闻发布会中(多参数)
	public static Boolean addPartVideo(String id, String ids, String headstr) {
		_headstr = headstr;
		try {
			// ids is sent raw as a single videoIds value in one request, unlike addfbhvideo's
			// loop.
			String url = rootUrl + "/conference/addVideos?id=" + id
					+ "&videoIds=" + ids + deviceInfo.myToken;
			JSONObject jsondata = new JSONObject(
					HttpUtil.sendGet(url, headstr));
			Log.d("LOGCAT", "addpartvideo id:" + id + "--url:" + url);
			Log.d("LOGCAT", "addpartvideo json:" + jsondata);
			// code 为 1000 即成功
			if (jsondata.getString("code").trim().equals("1000")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	//	分页获取发布会下的视频
	public static VideosLooked videoByPart(String id,String page,String size){
		List<Videoinfo> videos = new ArrayList<Videoinfo>();
		VideosLooked vls = new VideosLooked();
		try {
			String url = rootUrl + "/conference/videoList?page=" + page 
					+ "&size=" + size + "&id=" + id + deviceInfo.myToken;
			JSONObject jsondata = new JSONObject(
					HttpUtil.sendGet(url, null));
			JSONObject json = new JSONObject(jsondata.getString("body"));
			Log.d("url", "url:" + url);
			Log.d("json", "json:" + json);
			vls.setTotalCount(json.getString("total"));
			JSONArray jvs = json.getJSONArray("records");
			for (int i = 0; i < jvs.length(); i++) {
				Videoinfo v = new Videoinfo();
				JSONObject jv = jvs.getJSONObject(i);
				v.setVideoid(jv.getString("videoId"));
				v.setClicknum(jv.optString("clickNum", "0"));
				v.setVideoImgurl(jv.getString("imageUrl"));
				// addDate is optional. tt uses the same mm:ss padding, and a missing tt leaves the
				// duration empty.
				v.setVideotime(Stringcommon.cuototime(jv.optString("addDate", "")));
				try {
					int t = Integer.parseInt(jv.optString("tt").trim());
					String fen = "" + t / 60;
					if ((t / 60) < 10) {
						fen = "0" + t / 60;
					}
					String miao = "" + t % 60;
					if ((t % 60) < 10) {
						miao = "0" + t % 60;
					}
					v.setVideotimelength(fen + ":" + miao);
				} catch (Exception e) {
					v.setVideotimelength("");
				}
				v.setJindu(jv.optString("status", ""));
				v.setVideoName(jv.getString("title"));
				videos.add(v);
			}
			vls.setRecords(videos);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return vls;
	}
	
	//报名接口
	public static Boolean baoming(String id,String headstr){
		_headstr = headstr;
		try {
			String url = rootUrl + "/conference/sign?id=" + id 
					+ deviceInfo.myToken;
			JSONObject jsondata = new JSONObject(
					HttpUtil.sendGet(url, headstr));
			Log.d("json", "json:" + jsondata);
			// Returns true only when the trimmed code is 1000. Exceptions also give false.
			if (jsondata.getString("code").trim().equals("1000")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	// 按关键字获取视频
	public static VideosLooked searchVideo(String category, String keywords,
			String pagesize, String page) {
		List<Videoinfo> videos = new ArrayList<Videoinfo>();
		VideosLooked vls = new VideosLooked();
		try {
			// category is inserted raw and keywords is URL-encoded. The request is sent with an
			// empty header string.
			String url = rootUrl + "/search/video/by_keywords?category="
					+ category + "&keywords="+ Stringcommon.toURLEncoded(keywords) 
					+ "&size=" + pagesize + "&page="
					+ page + deviceInfo.myToken;
			JSONObject jsondata = new JSONObject(
					HttpUtil.sendGet(url, ""));
			JSONObject json = new JSONObject(jsondata.getString("body"));
			Log.d("json", "json:" + json);
			// A totalCount of "0" returns null, just as a failure does.
			if (json.getString("totalCount").equals("0")) {
				return null;
			}
			vls.setTotalPage(json.getString("totalPage"));
			JSONArray jvs = json.getJSONArray("resources");
			for (int i = 0; i < jvs.length(); i++) {
				Videoinfo v = new Videoinfo();
				JSONObject jv = jvs.getJSONObject(i);
				v.setVideoid(jv.getString("id"));
				v.setVideoImgurl(jv.getString("imageUrl"));
				v.setVideoName(jv.getString("title"));
				// changeTime is stored raw, not passed through cuototime as in the other list
				// methods.
				v.setVideotime(jv.getString("changeTime"));
				v.setTagList(jv.optString("tag", ""));
				// upstate is set to the fixed marker "video" for every search result.
				v.setUpstate("video");
				videos.add(v);
			}
			vls.setRecords(videos);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return vls;
	}

	// 获取热门搜索
	public static List<Map<String, String>> getHot() {
		List<Map<String, String>> list;
		try {
			// When the token is still empty, mathFactory.getDeviceToken is called first so the URL
			// carries a token. num asks for six keywords.
			if(deviceInfo.myToken.equals("")){
				mathFactory.getDeviceToken();
			}
			String url = rootUrl + "/search/keyword/hotkey?num=6" +deviceInfo.myToken;
			JSONObject jsondata = new JSONObject(HttpUtil.sendGet(url,""));
			Log.d("LOGCAT", "url:" + url);
			Log.d("LOGCAT", "json:" + jsondata);
			// The branch is empty, so the code does not affect the result. body must still be a
			// JSON array, or the method returns null.
			if (jsondata.getString("code").trim().equals("1000")) {

			}
			JSONArray jbody = jsondata.getJSONArray("body");
			 list = new ArrayList<Map<String, String>>();
			for (int i = 0; i < jbody.length(); i++) {
				Map<String, String> item = new TreeMap<String, String>();
				// Each array element is turned into a string and stored under the key "text" in
				// its own single-entry map.
				item.put("text", "" + jbody.get(i));
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	// 通过用户id获取该用户被关注的列表
	public static VideosLooked getFansByUserId(String currentPage,
			String pagesize, String headstr, String userid) {
		_headstr = headstr;
		List<Videoinfo> videos = new ArrayList<Videoinfo>();
		VideosLooked vls = new VideosLooked();
		try {
			String url = rootUrl + "/user/getFans?page=" + currentPage
					+ "&size=" + pagesize + "&id=" + userid + deviceInfo.myToken;
			JSONObject jsondata = new JSONObject(
					HttpUtil.sendGet(url, headstr));
			JSONObject json = new JSONObject(jsondata.getString("body"));
			Log.i("url", "url:" + url);
			Log.i("json", "json:" + json);
			vls.setTotalCount(json.getString("total"));
			JSONArray jvs = json.getJSONArray("records");
			for (int i = 0; i < jvs.length(); i++) {
				Videoinfo v = new Videoinfo();
				JSONObject ju = jvs.getJSONObject(i);
				Userinfo user = new Userinfo();
				// A user record is mapped onto Videoinfo fields. Sex goes into a nested Userinfo
				// with the 女 default, name becomes the video name, attention becomes upstate, city
				// becomes addresspath, and intro becomes content.
				user.setSex(ju.optString("sex", "女"));
				v.setUser(user);
				v.setId(ju.optString("id"));
				v.setVideoName(ju.optString("name"));
				v.setUpstate(ju.optString("attention", "").trim());
				v.setAddresspath(ju.optString("city", ""));
				v.setVideoImgurl(ju.optString("imageUrl"));
				v.setContent(ju.optString("intro"));
				videos.add(v);
			}
			vls.setRecords(videos);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return vls;
	}
	
	// 通过发布会id获取参赛选手
	public static VideosLooked getJoinerById(String currentPage,
			String pagesize, String headstr, String pid) {
		_headstr = headstr;
		List<Videoinfo> videos = new ArrayList<Videoinfo>();
		VideosLooked vls = new VideosLooked();
		try {
			String url = rootUrl + "/conference/participators?page=" 
					+ currentPage + "&size=" + pagesize + "&id=" + pid + deviceInfo.myToken;
			JSONObject jsondata = new JSONObject(
					HttpUtil.sendGet(url, headstr));
			JSONObject json = new JSONObject(jsondata.getString("body"));
			Log.d("url", "url:" + url);
			Log.d("json", "json:" + json);
			vls.setTotalCount(json.getString("total"));
			JSONArray jvs = json.getJSONArray("records");
			for (int i = 0; i < jvs.length(); i++) {
				Videoinfo v = new Videoinfo();
				JSONObject ju = jvs.getJSONObject(i);
				Userinfo user = new Userinfo();
				// Uses the same field mapping as getFansByUserId, applied to the conference's
				// participants.
				user.setSex(ju.optString("sex", "女"));
				v.setUser(user);
				v.setId(ju.optString("id"));
				v.setVideoName(ju.optString("name"));
				v.setUpstate(ju.optString("attention", "").trim());
				v.setAddresspath(ju.optString("city", ""));
				v.setVideoImgurl(ju.optString("imageUrl"));
				v.setContent(ju.optString("intro"));
				videos.add(v);
			}
			vls.setRecords(videos);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return vls;
	}

	// 通过用户id获取该用户的关注列表
	public static VideosLooked getAttentionByuserid(String currentPage,
			String pagesize, String headstr, String userid) {
		_headstr = headstr;
		List<Videoinfo> videos = new ArrayList<Videoinfo>();
		VideosLooked vls = new VideosLooked();
		try {
			String url = rootUrl + "/user/getPublish?page=" + currentPage
					+ "&size=" + pagesize + "&id=" + userid + deviceInfo.myToken;
			JSONObject jsondata = new JSONObject(
					HttpUtil.sendGet(url, headstr));
			JSONObject json = new JSONObject(jsondata.getString("body"));
			Log.i("url", "url:" + url);
			Log.i("json", "json:" + json);
			vls.setTotalCount(json.getString("total"));
			JSONArray jvs = json.getJSONArray("records");
			for (int i = 0; i < jvs.length(); i++) {
				Videoinfo v = new Videoinfo();
				JSONObject ju = jvs.getJSONObject(i);
				Userinfo user = new Userinfo();
				user.setSex(ju.optString("sex", "女"));
				v.setUser(user);
				v.setId(ju.optString("id"));
				v.setUpstate(ju.optString("attention", "").trim());
				v.setVideoName(ju.optString("name"));
				v.setAddresspath(ju.optString("city", ""));
				// Sex is stored twice: in the nested Userinfo with the 女 default and in size with
				// an empty default.
				v.setSize(ju.optString("sex", ""));
				v.setVideoImgurl(ju.optString("imageUrl"));
				v.setContent(ju.optString("intro"));
				videos.add(v);
			}
			vls.setRecords(videos);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return vls;
	}
	
	// 获取头像图片NAME
	public static VideosLooked getheads() {
		List<Videoinfo> videos = new ArrayList<Videoinfo>();
		VideosLooked vls = new VideosLooked();
		try {
			String url = rootUrl + "/user/avatars?app=kwapp" + deviceInfo.myToken;
			// Sent with a null header. body must be an array of objects, each with an imageUrl.
			JSONObject jsondata = new JSONObject(HttpUtil.sendGet(url, null)) ;
			JSONArray jvs = jsondata.getJSONArray("body");
			for (int i = 0; i < jvs.length(); i++) {
				Videoinfo v = new Videoinfo();
				JSONObject ju = jvs.getJSONObject(i);
				v.setVideoImgurl(ju.getString("imageUrl"));
				// A record without an image name defaults to default1.jpg.
				v.setVideoName(ju.optString("image", "default1.jpg"));
				videos.add(v);
			}
			vls.setRecords(videos);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return vls;
	}
	
	
	// 更换头像
		public static Boolean uploadimg(String headstr,String imagename) {
			_headstr = headstr;
			try {
				// imagename is inserted without encoding. Only code 1000 returns true.
				String url = rootUrl + "/user/avatars/default?image=" + imagename + deviceInfo.myToken;
				JSONObject jsondata = new JSONObject(HttpUtil.sendGet(url, headstr));
				Log.d("json", "url:" + url);
				Log.d("json", "json:" + jsondata);
				if ("1000".equals(jsondata.getString("code"))) {
					return true;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		
		public static List<SearchBysort> getsearchtypes(String typeid){
			List<SearchBysort> types = new ArrayList<SearchBysort>();
			JSONArray json;
			try {
				// Fetches a device token first if none is set, as getHot does.
				if(deviceInfo.myToken.equals("")){
					mathFactory.getDeviceToken();
				}
				String url = rootUrl + "/search/classification/get?typeId="+typeid + deviceInfo.myToken;
				JSONObject jsondata = new JSONObject(HttpUtil.sendGet(url, null));
				json = new JSONArray(jsondata.getString("body"));
				for(int i = 0; i<json.length(); i++){
					SearchBysort sb = new SearchBysort();
					List<MessageInfo> infos = new ArrayList<MessageInfo>();
				    JSONObject jitem = json.getJSONObject(i);
				    // Each body entry needs a root object and a leaves array, and one without
				    // either makes the whole method return null.
				    JSONObject jir = jitem.getJSONObject("root");
				    sb.setId(jir.optString("id"));
				    sb.setTypename(jir.optString("name"));
				    JSONArray jleaves = jitem.getJSONArray("leaves");
				    // Every category's option list starts with a synthetic entry whose code is 001
				    // and whose text is 全部, followed by one entry per leaf.
				    MessageInfo info = new MessageInfo();
					info.setCode("001");
					info.setMsg("全部");
					infos.add(info);
				    for(int j=0; j < jleaves.length(); j++){
				    	JSONObject jleave = jleaves.getJSONObject(j);
				    	MessageInfo info1 = new MessageInfo();
						info1.setCode(jleave.optString("id"));
						info1.setMsg(jleave.optString("name"));
						infos.add(info1);
				    }
				    sb.setNamesbytype(infos);
					types.add(sb);
				}
				// A fixed sort group is always appended last, with the options published and
				// view-count. Two categories from the server therefore yield three groups.
				SearchBysort sb = new SearchBysort();
				List<MessageInfo> infos = new ArrayList<MessageInfo>();	
				 sb.setId("sort");
				 sb.setTypename("排序");
				MessageInfo info1 = new MessageInfo();
				info1.setCode("published");
				info1.setMsg("发布时间");
				infos.add(info1);
				MessageInfo info2 = new MessageInfo();
				info2.setCode("view-count");
				info2.setMsg("人气");
				infos.add(info2);
				 sb.setNamesbytype(infos);
				 types.add(sb);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return types;
		}

		public static VideosLooked searchVideoByType(String page, String size,String headstr,String _value) {
			_headstr = headstr;
			List<Videoinfo> videos = new ArrayList<Videoinfo>();
			VideosLooked vls = new VideosLooked();
			try {
				JSONObject jsondata;
				// The path is fixed. page is sent as index, so the page number and the index are
				// the same value.
				String url = rootUrl + "/search/video/by_prop/2.0/3402?index=" + page + "&size=" + size;
				if(Stringcommon.isNotblank(_value)){
					// _value is appended raw between the size and the token, so it must already be
					// formatted as query text. A blank _value adds nothing.
					url = url + _value;
				}
				url = url + deviceInfo.myToken;
				jsondata = new JSONObject(HttpUtil.sendGet(url,headstr));
				JSONObject json = new JSONObject(jsondata.getString("body"));
				Log.d("LOGCAT", "json:" + json);
				Log.d("LOGCAT", "url:" + url);
				if (json.getString("totalCount").equals("0")) {
					return null;
				}
				vls.setTotalPage(json.getString("totalPage"));
				JSONArray jvs = json.getJSONArray("resources");
				for (int i = 0; i < jvs.length(); i++) {
					Videoinfo v = new Videoinfo();
					JSONObject jv = jvs.getJSONObject(i);
					v.setVideoid(jv.getString("id"));
					v.setVideoImgurl(jv.getString("imageUrl"));
					v.setVideoName(jv.getString("title"));
					v.setTitle(jv.optString("tag", ""));
					v.setVideotime(jv.getString("changeTime"));
					// playTime is kept as the raw value, defaulting to "0", rather than formatted
					// as mm:ss like the other lists.
					v.setVideotimelength(jv.optString("playTime", "0"));
					videos.add(v);
				}
				vls.setRecords(videos);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return vls;
		}
		
		
		public static VideosLooked getnewgroups(String headstr) {
			_headstr = headstr;
			List<Videoinfo> videos = new ArrayList<Videoinfo>();
			VideosLooked vls = new VideosLooked();
			try {
				String url = rootUrl + "/notice/firstLevelNotice?nothing=0" + deviceInfo.myToken;
				JSONObject jsondata = new JSONObject(HttpUtil.sendGet(url, headstr));
				Log.d("LOGCAT", "got newgroups:" + jsondata);
				JSONObject json = new JSONObject(jsondata.getString("body"));
				JSONArray jvs = json.getJSONArray("records");
				// total and every record's id, name and bubblesCount use getString, so a missing
				// one makes the method return null.
				vls.setTotalCount(json.getString("total"));
				for (int i = 0; i < jvs.length(); i++) {
					Videoinfo v = new Videoinfo();
					JSONObject jv = jvs.getJSONObject(i);
					v.setVideoid(jv.getString("id"));
					v.setVideoName(jv.getString("name"));
					v.setVideoImgurl(jv.optString("iconUrl", ""));
					// The unread bubble count of each group is kept in clicknum.
					v.setClicknum(jv.getString("bubblesCount"));
					videos.add(v);
				}
				vls.setRecords(videos);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return vls;
		}
		
		public static VideosLooked getnewBygroupid(String headstr,String groupId,String page,String size) {
			_headstr = headstr;
			List<Videoinfo> videos = new ArrayList<Videoinfo>();
			VideosLooked vls = new VideosLooked();
			try {
				String url = rootUrl + "/notice/secondLevel?groupId="+groupId+"&page=" + page + "&size=" + size + deviceInfo.myToken;
				JSONObject jsondata = new JSONObject(HttpUtil.sendGet(url, headstr));
				JSONObject json = new JSONObject(jsondata.getString("body"));
				Log.d("json", "json:" + json);
				Log.d("url", "url:" + url);
				JSONArray jvs = json.getJSONArray("records");
				// total defaults to "0" here, unlike the other list methods, which require it.
				vls.setTotalCount(json.optString("total", "0"));
				for (int i = 0; i < jvs.length(); i++) {
					Videoinfo v = new Videoinfo();
					Userinfo user = new Userinfo();
					JSONObject jv = jvs.getJSONObject(i);
					JSONObject js = jv.getJSONObject("source");
					// source.type is written first but is always overwritten below by the record's
					// own type. The source object's id, title and icon go into the nested user.
					v.setSource(js.optString("type", ""));
					user.setId(js.optString("id", ""));
					user.setName(js.optString("title"));
					user.setImageUrl(js.optString("icon"));
					v.setSource(jv.optString("type", ""));
					v.setUser(user);
					v.setContent(jv.optString("content", ""));
					v.setId(jv.optString("id"));
					v.setVideotime(Stringcommon.cuototime( jv.optString("createTime", "")));
					// The optional target maps its id to isok, its title to title, its type to
					// support and its icon to addresspath. It is skipped when target is missing or
					// blank.
					if(Stringcommon.isNotblank(jv.optString("target", ""))){
						JSONObject jt = jv.optJSONObject("target");
						v. setIsok(jt.optString("id", ""));
						v.setTitle(jt.optString("title"));
						v.setSupport(jt.optString("type", ""));
						v.setAddresspath(jt.optString("icon", ""));
					}
					videos.add(v);
				}
				vls.setRecords(videos);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return vls;
		}
		
		// 删除消息
		public static Boolean delenews(String ids, String headstr) {
			_headstr = headstr;
			try {
				// ids is passed through raw. Only code 1000 returns true.
				String url = rootUrl + "/notice/delete?ids=" + ids
						+ deviceInfo.myToken;
				System.out.println("url==" + url);
				JSONObject json = HttpUtil
						.getdatabyheadstr(url, headstr);
				Log.d("json", "json==" + json);
				if (json.getString("code").equals("1000")) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		
		
		// 是否有新消息
		public static Boolean ishavanews(String headstr) {
			_headstr = headstr;
			try {
				String url = rootUrl + "/notice/bubbles?nothing=0"
						+ deviceInfo.myToken;
				System.out.println("url==" + url);
				JSONObject json = HttpUtil
						.getdatabyheadstr(url, headstr);
				Log.d("json", "json==" + json);
				if (json.getString("code").equals("1000")) {
					// body.total is parsed as an int. For example, "3" returns true and "0"
					// returns false. A missing body or non-numeric total throws, which is caught
					// and gives false.
					int total = Integer.parseInt(json.optJSONObject("body").optString("total"));
					if(total>0){
						return true;
					}else{
						return false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		
}
