package com.selbemex.net;

import android.content.Context;
import android.util.Log;

import com.selbemex.Common.Stringcommon;
import com.selbemex.config.deviceInfo;

import org.json.JSONObject;

/**
 * 各界面的接口请求。地址都在 rootUrl 之下（启动页从设置里读出），
 * 通行证（登录返回的 head）由 setPassport 存下，随不带 head 参数的请求一起发出。
 */
public class httpData {
	public static String rootUrl = "";
	// 首页"换一换"（homeFragment 自己拼参数，AsyncHttpClient 请求）
	public static String updataChannelUrl = "/home/box/change";
	// 取配置的固定地址，回答里给出 rootUrl
	private static String configUrl = "http://config.videosite.example/app/config";
	private static String passport = "";

	public static void setPassport(String _passport) {
		passport = _passport;
	}

	private static JSONObject getJson(String url, String head) {
		try {
			Log.d("LOGCAT", "url:" + url);
			return new JSONObject(HttpUtil.sendGet(url, head));
		} catch (Exception e) {
			Log.d("LOGCAT", "http error:" + e.toString());
		}
		return null;
	}

	// code 为 1000 时取 body，否则为 null
	private static JSONObject getBody(String url, String head) {
		JSONObject json = getJson(url, head);
		if (json != null && json.optString("code").equals("1000")) {
			return json.optJSONObject("body");
		}
		return null;
	}

	// GET configUrl?app=包名  -> {code,body:{rootUrl}}
	public static String configInfo(Context context) {
		JSONObject body = getBody(configUrl + "?app=" + context.getPackageName() + deviceInfo.myToken, "");
		if (body != null) {
			return body.optString("rootUrl", "");
		}
		return "";
	}

	// GET /ad/start  -> {code,body:[{ad:[{title,link,thumb,updateTime,begin,end,type,detail}]}]}
	public static JSONObject getAdInfo() {
		return getJson(rootUrl + "/ad/start?nothing=0" + deviceInfo.myToken, passport);
	}

	// GET /user/info?id=  (head 为通行证) -> {code,body:{id,name,imageUrl,cover,link,visited,sex,intro,selbemexAge,city,birth}}
	public static JSONObject getUserInfo(String head, String uid) {
		return getJson(rootUrl + "/user/info?id=" + uid + deviceInfo.myToken, head);
	}

	// GET /app/version  -> {code,body:{android:{vcode,vname,download,updatelog}}}
	public static JSONObject getUpDateInfo() {
		return getJson(rootUrl + "/app/version?nothing=0" + deviceInfo.myToken, passport);
	}

	// GET /sms/send?mobile=  -> {code}（1000 为已发送）
	public static JSONObject getSms(String phone) {
		return getJson(rootUrl + "/sms/send?mobile=" + phone + deviceInfo.myToken, passport);
	}

	// GET /user/check?account=  -> {code}（929793 为账号已存在）
	public static JSONObject getAcountCheck(String account) {
		return getJson(rootUrl + "/user/check?account=" + account + deviceInfo.myToken, passport);
	}

	// POST /user/resetPassword  表单 account,code,pwd -> {code}（1000 为已重置）
	public static JSONObject getResetPasswod(String account, String code, String pwd) {
		return HttpUtil.sendLoginPost(rootUrl + "/user/resetPassword?account=" + account
				+ "&code=" + code + "&pwd=" + Stringcommon.toURLEncoded(pwd) + deviceInfo.myToken);
	}

	// GET /user/report?id=&type=  (head) -> {code}
	public static JSONObject getReport(String head, String uid, int type) {
		return getJson(rootUrl + "/user/report?id=" + uid + "&type=" + type + deviceInfo.myToken, head);
	}

	// GET /user/isAttention?id=  (head) -> {code,body:{attention}}（1 为已订阅）
	public static JSONObject getIsAttentionInfo(String head, String uid) {
		return getJson(rootUrl + "/user/isAttention?id=" + uid + deviceInfo.myToken, head);
	}

	// GET /user/attention?id=&flag=  (head，flag 0 订阅 1 取消) -> {code,msg}，返回 msg（成功为"操作成功"）
	public static String getAttentionInfo(String head, String uid, int flag) {
		JSONObject json = getJson(rootUrl + "/user/attention?id=" + uid + "&flag=" + flag + deviceInfo.myToken, head);
		if (json != null) {
			return json.optString("msg", "操作失败");
		}
		return "操作失败";
	}

	// GET /video/info?id=  -> {code,body:{title,tag,description,imageUrl,user:{id,name,imageUrl,fansCount},count:{play,comment,digg},musics:[{id,name,url}]}}
	public static JSONObject PlayerInfo(String vid) {
		return getJson(rootUrl + "/video/info?id=" + vid + deviceInfo.myToken, passport);
	}

	// GET /video/related?id=  -> {code,body:{resources:[{id,title,imageUrl,...}]}}
	public static JSONObject playerRelated(String vid) {
		return getJson(rootUrl + "/video/related?id=" + vid + deviceInfo.myToken, passport);
	}

	// GET /video/play?id=  -> {code,body:{url,t}}，返回 body
	public static JSONObject getVideoConnectInfo(String vid) {
		return getBody(rootUrl + "/video/play?id=" + vid + deviceInfo.myToken, passport);
	}

	// GET /video/download?id=  -> {code,body:{url,t}}，返回 body（下载地址为 url?t）
	public static JSONObject getVideoDownloadInfo(String vid) {
		return getBody(rootUrl + "/video/download?id=" + vid + deviceInfo.myToken, passport);
	}

	// POST /user/register  表单 account,code,pwd -> {code,msg}（1000 为已注册）
	public static JSONObject getRegister(String account, String code, String pwd) {
		return HttpUtil.sendLoginPost(rootUrl + "/user/register?account=" + account
				+ "&code=" + code + "&pwd=" + Stringcommon.toURLEncoded(pwd) + deviceInfo.myToken);
	}

	// GET /user/bindPhone?mobile=&code=  (通行证) -> {code,msg}（1000 为已绑定）
	public static JSONObject getBindPhone(String phone, String code) {
		return getJson(rootUrl + "/user/bindPhone?mobile=" + phone + "&code=" + code + deviceInfo.myToken, passport);
	}

	// GET /home/index  -> {code,body:[{title,action,way,is_exchange,cid,results:[{type,title,subtitle,thumb,link,detail:{id,up_time}}]}]}
	// 标题为"焦点幻灯片"的一栏是顶部幻灯片，type 为 liveshow 的条目是直播
	public static JSONObject getHomeInfo() {
		return getJson(rootUrl + "/home/index?version=2.1" + deviceInfo.myToken, passport);
	}

	// GET /home/more?way=&cid=&type=&page=&size=  -> {code,body:{totalPage,results:[同首页条目]}}
	public static JSONObject getMoreVideo(String way, String cid, String type, int page, int size) {
		return getJson(rootUrl + "/home/more?way=" + Stringcommon.toURLEncoded(way) + "&cid=" + cid + "&type=" + type
				+ "&page=" + page + "&size=" + size + deviceInfo.myToken, passport);
	}

	// GET /conference/info?id=  -> {code,body:{id,title,begin,intro,imageUrl,videoId}}，返回 body
	public static JSONObject getPartyInfo(String pid) {
		return getBody(rootUrl + "/conference/info?id=" + pid + deviceInfo.myToken, passport);
	}

	// GET /live/info?id=  -> {code,body:{title,begin,items:["节目",...]}}，返回 body
	public static JSONObject getLiveInfo(String vid) {
		return getBody(rootUrl + "/live/info?id=" + vid + deviceInfo.myToken, passport);
	}
}
