/*
 * 这是 app 后端的替身（stand-in），不是真正的后端：127.0.0.1 上的一个小 HTTP 服务，
 * 数据存在内存里，启动时从旁边的 seed.json 读入；每个回答都由存储和请求算出，
 * 写操作改变存储，之后的读取会看到改变。只按路径应答，不看请求的 Host
 * （经 HTTP 代理来的绝对地址请求也一样）。通行证在请求头 "passport" 里（见 HttpUtil）。
 * 单独运行：java stubserver.StubServer [端口]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * All state lives in the in-memory maps and lists below, and every handler runs under this
 * object's monitor (see serve), so handlers read and change them without further locking.
 */
public class StubServer {
	/**
	 * A route handler. Returned bytes are sent as a file, anything else is sent as its JSON text,
	 * and null makes serve answer 404.
	 */
	interface H { Object on(Req r) throws Exception; }

	/**
	 * One parsed request: query and form fields merged into q, the raw body, the first uploaded
	 * file of a multipart body, and the user the passport header maps to.
	 */
	static class Req {
		String path;
		Map<String, String> q = new HashMap<>();
		byte[] body, file;
		JSONObject me;
		/**
		 * True only when a non-empty passport was sent but maps to no user; needLogin uses it to
		 * pick the expired-login message over the plain please-log-in one.
		 */
		boolean badPassport;
		/**
		 * Missing keys read as the empty string and values are trimmed, so handlers test isEmpty()
		 * rather than null.
		 */
		String p(String k) { String v = q.get(k); return v == null ? "" : v.trim(); }
		/**
		 * Falls back to d on a missing or non-numeric value; page=abc with d=1 gives 1.
		 */
		int i(String k, int d) { try { return Integer.parseInt(p(k)); } catch (Exception e) { return d; } }
	}

	public static final String PASSPORT = "passport";
	private final Map<String, H> paths = new HashMap<>();
	/**
	 * Keyed by each record's "id"; LinkedHashMap keeps seed order, which is the listing order
	 * wherever results are not sorted. ups maps an upload token to its pending upload.
	 */
	private final Map<String, JSONObject> users = new LinkedHashMap<>(), videos = new LinkedHashMap<>(),
			confs = new LinkedHashMap<>(), lives = new LinkedHashMap<>(), ups = new HashMap<>();
	/**
	 * comments, notices, groups and home come from the seed; stores, views and reports start
	 * empty. New store and view entries are put at the front, so those lists stay newest first.
	 */
	private final List<JSONObject> comments, notices, groups, home, stores = new ArrayList<>(),
			views = new ArrayList<>(), reports = new ArrayList<>();
	/**
	 * passports maps a login token to a user id; sms maps a mobile number to the last code sent,
	 * removed once it is used (see smsOk).
	 */
	private final Map<String, String> passports = new HashMap<>(), sms = new HashMap<>();
	/**
	 * Keys carry a leading slash, e.g. /files/f1000.png, so /files can look bytes up directly by
	 * the request path.
	 */
	private final Map<String, byte[]> files = new HashMap<>();
	/**
	 * hot maps a keyword to its search count and grows with every search.
	 */
	private final JSONObject seed, hot;
	/**
	 * Start time that the splash ad's begin and end are offset from.
	 */
	private final long boot = System.currentTimeMillis();
	private final Random rnd = new Random();
	/**
	 * Shared counter for generated names and ids (files, stores, views, comments, replies,
	 * notices); it only grows, so each value is used once.
	 */
	private int seq = 1000;
	private HttpServer http;

	/**
	 * Binds the loopback address only; port 0 lets the system pick a free port, which url() then
	 * reports. Every path goes to serve.
	 */
	public static StubServer start(int port) throws Exception {
		StubServer s = new StubServer();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::serve);
		// Daemon threads do not keep the JVM alive on their own; main keeps the process running by
		// joining itself.
		s.http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; }));
		s.http.start();
		return s;
	}

	/**
	 * Used for the config's rootUrl and by abs, so stored relative paths always point back at this
	 * server's actual port.
	 */
	public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

	/**
	 * A delay of 0 stops at once, without waiting for exchanges still in progress.
	 */
	public void stop() { http.stop(0); }

	/** 发给某手机号的最后一个短信验证码（替身不发短信，只记下并打印），没有时为 null */
	public synchronized String smsCode(String mobile) { return sms.get(mobile); }

	public static void main(String[] args) throws Exception {
		// Joining the current thread never returns, which keeps the daemon server threads serving.
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("StubServer at " + s.url());
		Thread.currentThread().join();
	}

	StubServer() throws Exception {
		// Reads seed.json from beside the class; a missing resource or top-level entry fails
		// construction. The seed object is kept, since /ad/start, /app/version, the avatar routes
		// and publishing read it again.
		seed = new JSONObject(new String(readAll(StubServer.class.getResourceAsStream("seed.json")), StandardCharsets.UTF_8));
		for (JSONObject j : list(seed.getJSONArray("users"))) users.put(j.getString("id"), j);
		for (JSONObject j : list(seed.getJSONArray("videos"))) videos.put(j.getString("id"), j);
		for (JSONObject j : list(seed.getJSONArray("conferences"))) confs.put(j.getString("id"), j);
		for (JSONObject j : list(seed.getJSONArray("lives"))) lives.put(j.getString("id"), j);
		comments = list(seed.getJSONArray("comments"));
		notices = list(seed.getJSONArray("notices"));
		groups = list(seed.getJSONArray("noticeGroups"));
		home = list(seed.getJSONArray("home"));
		hot = seed.getJSONObject("hotWords");
		routes();
	}

	// ---------- 分派 ----------

	private void serve(HttpExchange ex) {
		// status stays 200 even for fail() replies, since errors travel in the body's code field;
		// only an unknown path gives 404 and an exception 500.
		Object res;
		int status = 200;
		try {
			Req r = new Req();
			URI u = ex.getRequestURI();
			r.path = u.getPath();
			r.body = readAll(ex.getRequestBody());
			// Query fields are read first, so a form body field with the same name overrides the
			// query value.
			form(r.q, u.getRawQuery());
			// String.valueOf turns a missing header into "null", so the startsWith tests simply
			// fail instead of throwing.
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (ct.startsWith("application/x-www-form-urlencoded")) form(r.q, new String(r.body, StandardCharsets.UTF_8));
			else if (ct.startsWith("multipart/form-data")) part(r, ct);
			String pass = ex.getRequestHeaders().getFirst(PASSPORT);
			// One lock around lookup and handler, so concurrent requests from the thread pool each
			// see the store whole and change it as a unit.
			synchronized (this) {
				// No header, or an empty one, leaves me null and badPassport false; an unknown
				// token sets badPassport.
				if (pass != null && !pass.isEmpty()) {
					r.me = users.get(passports.get(pass));
					r.badPassport = r.me == null;
				}
				H h = route(r.path);
				res = h == null ? null : h.on(r);
			}
			// A handler that returns null, such as /files for an unknown name, is answered like an
			// unknown path.
			if (res == null) {
				status = 404;
				res = fail("404", "没有这个地址：" + r.path);
			}
		} catch (Exception e) {
			status = 500;
			res = fail("500", e.toString());
		}
		// Write failures, such as a client that has gone away, are ignored; the exchange is closed
		// either way.
		try {
			byte[] out = res instanceof byte[] ? (byte[]) res : res.toString().getBytes(StandardCharsets.UTF_8);
			// Byte replies take their type from the path's extension, e.g. /dl/3.mp4 gives
			// video/mp4.
			ex.getResponseHeaders().set("Content-Type", res instanceof byte[] ? mime(ex.getRequestURI().getPath()) : "application/json;charset=UTF-8");
			ex.sendResponseHeaders(status, out.length);
			ex.getResponseBody().write(out);
		} catch (Exception e) {
		}
		ex.close();
	}

	// 先找整条路径，再逐段去掉末尾找前缀（/img/x.png -> /img）；其余图片文件给占位图
	private H route(String path) {
		// Each pass drops the last segment: /files/f1000.png tries itself, then /files. So a
		// handler also receives deeper paths, and a more specific registration such as
		// /video/myStore/create wins over /video/myStore.
		for (String p = path; !p.isEmpty(); p = p.substring(0, p.lastIndexOf('/'))) {
			H h = paths.get(p);
			if (h != null) return h;
		}
		// Image paths that no handler claims still get a generated PNG, so any thumbnail URL
		// loads; other unknown paths give null and so 404.
		return path.matches("(?i).*\\.(png|jpe?g|gif)$") ? r -> png(path) : null;
	}

	/**
	 * A later registration for the same path replaces the earlier one.
	 */
	private void on(String path, H h) { paths.put(path, h); }

	private void routes() {
		// 配置、广告、版本
		on("/app/config", r -> ok(o("rootUrl", url())));
		on("/ad/start", r -> {
			// Works on a copy so the seed keeps its day offsets; begin and end become epoch
			// milliseconds from boot, e.g. beginDays 2 gives boot plus 172800000, and a missing
			// offset gives boot itself.
			JSONObject ad = new JSONObject(seed.getJSONObject("ad").toString());
			ad.put("thumb", abs(ad.getString("thumb")));
			ad.put("begin", boot + ad.optLong("beginDays") * 86400000L);
			ad.put("end", boot + ad.optLong("endDays") * 86400000L);
			ad.remove("beginDays");
			ad.remove("endDays");
			return ok(arr(o("ad", arr(ad))));
		});
		on("/app/version", r -> {
			// A copy again, so the seed's relative download path is not overwritten by the
			// absolute URL.
			JSONObject v = new JSONObject(seed.getJSONObject("version").toString());
			return ok(o("android", v.put("download", abs(v.getString("download")))));
		});

		// 账号
		on("/user/login", r -> {
			// account matches either the account name or the mobile number.
			JSONObject u = account(r.p("account"));
			if (u == null || !u.optString("pwd").equals(r.p("pwd"))) return fail("1001", "账号或密码错误");
			// A fresh random token for each login; earlier tokens stay in passports and keep
			// working.
			String head = UUID.randomUUID().toString().replace("-", "");
			passports.put(head, u.getString("id"));
			// The token sits in "head" beside code and msg, not inside body; user(u, u) adds the
			// private extend block because the viewer is the user.
			return ok(user(u, u)).put("head", head);
		});
		on("/user/info", r -> {
			// Only a bad passport is refused: an anonymous caller with an id gets that profile,
			// and with no id gets 1004 because me is null.
			if (r.badPassport) return needLogin(r);
			JSONObject u = r.p("id").isEmpty() ? r.me : users.get(r.p("id"));
			return u == null ? fail("1004", "用户不存在") : ok(user(u, r.me));
		});
		on("/user/updateInfo", r -> {
			if (r.me == null) return needLogin(r);
			// Request field to stored field, e.g. nickname is stored as name and birthday as
			// birth; only fields present in the request change, so an omitted one keeps its value
			// and an empty one clears it.
			String[][] m = {{"nickname", "name"}, {"birthday", "birth"}, {"intro", "intro"}, {"name", "realName"},
					{"mobile", "mobile"}, {"address", "address"}, {"qqNum", "qqNum"}, {"sex", "sex"}};
			for (String[] k : m) if (r.q.containsKey(k[0])) r.me.put(k[1], r.p(k[0]));
			return ok(null);
		});
		on("/user/check", r -> account(r.p("account")) != null ? fail("929793", "账号已存在") : ok(null));
		on("/sms/send", r -> {
			String m = r.p("mobile");
			if (m.isEmpty()) return fail("1005", "手机号不能为空");
			// Six digits with leading zeros, e.g. 42 becomes 000042; a new code replaces any
			// earlier one for that number.
			String code = String.format("%06d", rnd.nextInt(1000000));
			sms.put(m, code);
			System.out.println("[stubserver] 短信验证码 " + m + ": " + code);
			return ok(null);
		});
		on("/user/register", r -> {
			String a = r.p("account");
			// Checks run in this order, and smsOk consumes a matching code, so a later
			// empty-password failure still uses the code up.
			if (account(a) != null) return fail("929793", "账号已存在");
			if (!smsOk(a, r.p("code"))) return fail("1006", "验证码错误");
			if (r.p("pwd").isEmpty()) return fail("1005", "密码不能为空");
			String id = nextId(users);
			// New accounts use the account as mobile, follow nobody and take the first seed
			// avatar; the name ends with the account's last four characters, e.g. 13800001234
			// gives a name ending in 1234.
			users.put(id, o("id", id, "account", a, "mobile", a, "pwd", r.p("pwd"), "sex", "女", "visited", "0", "follows", new JSONArray(),
					"name", "舞友" + a.substring(Math.max(0, a.length() - 4)), "imageUrl", "img/" + seed.getJSONArray("avatars").getString(0)));
			return ok(o("id", id)).put("msg", "注册成功");
		});
		on("/user/resetPassword", r -> {
			JSONObject u = account(r.p("account"));
			if (u == null) return fail("1004", "账号不存在");
			// The code may have been sent to the account text itself or to the stored mobile;
			// whichever smsOk matches first consumes that code.
			if (!smsOk(r.p("account"), r.p("code")) && !smsOk(u.optString("mobile"), r.p("code"))) return fail("1006", "验证码错误");
			u.put("pwd", r.p("pwd"));
			return ok(null);
		});
		on("/user/bindPhone", r -> {
			if (r.me == null) return needLogin(r);
			JSONObject o = account(r.p("mobile"));
			// Rebinding the number the caller already has is allowed; only another user's number
			// is refused.
			if (o != null && o != r.me) return fail("929793", "该手机号已绑定其他账号");
			if (!smsOk(r.p("mobile"), r.p("code"))) return fail("1006", "验证码错误");
			r.me.put("mobile", r.p("mobile"));
			return ok(null);
		});
		on("/user/report", r -> {
			if (!users.containsKey(r.p("id"))) return fail("1004", "用户不存在");
			// Reports need no login; by is then empty.
			reports.add(o("id", r.p("id"), "type", r.p("type"), "by", r.me == null ? "" : id(r.me), "time", now()));
			return ok(null);
		});
		on("/user/isAttention", r -> r.me == null ? needLogin(r) : ok(o("attention", follows(r.me, r.p("id")) ? 1 : 0)));
		on("/user/attention", r -> {
			if (r.me == null) return needLogin(r);
			String id = r.p("id");
			if (!users.containsKey(id)) return fail("1004", "用户不存在");
			if (id.equals(id(r.me))) return fail("1007", "不能关注自己");
			JSONArray f = r.me.getJSONArray("follows");
			// flag=1 unfollows and any other value follows; following twice adds no duplicate, and
			// the notice goes out only the first time.
			if (r.p("flag").equals("1")) remove(f, id);
			else if (!has(f, id)) {
				f.put(id);
				notify(id, "2", id(r.me), "关注了你", "user", id(r.me));
			}
			return ok(null);
		});
		// uidOr makes an empty id mean the caller; page and size default to 1 and 10.
		on("/user/getFans", r -> rec(rows(fans(uidOr(r)), r.me), r.i("page", 1), r.i("size", 10)));
		on("/user/getPublish", r -> {
			// Lists the users the given user follows (its follows array); an unknown id gives an
			// empty page.
			JSONObject u = users.get(uidOr(r));
			return rec(rows(usersOf(u == null ? null : u.getJSONArray("follows")), r.me), r.i("page", 1), r.i("size", 10));
		});
		on("/user/avatars", r -> {
			JSONArray a = new JSONArray();
			JSONArray n = seed.getJSONArray("avatars");
			for (int i = 0; i < n.length(); i++) a.put(o("image", n.getString(i), "imageUrl", abs("img/" + n.getString(i))));
			return ok(a);
		});
		on("/user/avatars/default", r -> {
			if (r.me == null) return needLogin(r);
			// Only names from the seed avatar list are accepted; the stored value is relative and
			// made absolute when read.
			if (!has(seed.getJSONArray("avatars"), r.p("image"))) return fail("1008", "没有这个头像");
			r.me.put("imageUrl", "img/" + r.p("image"));
			return ok(null);
		});
		// One handler for both paths; the path's ending picks cover or avatar. Each upload gets a
		// new name from seq, e.g. files/f1000.png, stored with a leading slash so /files can serve
		// it.
		H upImg = r -> {
			if (r.me == null) return needLogin(r);
			if (r.file == null) return fail("1005", "没有收到文件");
			String name = "files/f" + (seq++) + ".png";
			files.put("/" + name, r.file);
			r.me.put(r.path.endsWith("cover") ? "cover" : "imageUrl", name);
			return ok(o("url", abs(name)));
		};
		on("/upload/cover", upImg);
		on("/upload/avatar", upImg);
		on("/files", r -> files.get(r.path));

		// 视频
		on("/video/info", r -> {
			JSONObject v = videos.get(r.p("id"));
			if (v == null) return fail("1004", "视频不存在");
			JSONObject j = video(v);
			JSONArray mu = new JSONArray();
			if (v.has("music")) mu.put(o("id", "m" + id(v), "name", v.getString("music"), "url", abs("dl/m" + id(v) + ".mp3")));
			return ok(j.put("musics", mu));
		});
		on("/video/related", r -> {
			JSONObject v = videos.get(r.p("id"));
			if (v == null) return fail("1004", "视频不存在");
			// Published videos sharing this props "1" value sort first; the sort is stable, so
			// each group stays newest first, and at most ten are returned.
			String kind = v.getJSONObject("props").optString("1", "-");
			List<JSONObject> l = published(x -> x != v);
			l.sort(Comparator.comparing(x -> x.optJSONObject("props").optString("1").equals(kind) ? 0 : 1));
			return ok(o("total", l.size(), "resources", videoArr(page(l, 1, 10))));
		});
		on("/video/play", r -> {
			JSONObject v = videos.get(r.p("id"));
			if (v == null) return fail("1004", "视频不存在");
			// Each call counts one play; the URL is served by /v, and t is a random value
			// unrelated to it.
			v.put("play", v.optInt("play") + 1);
			return ok(o("url", abs("v/" + id(v) + ".mp4"), "t", "t=" + Long.toHexString(rnd.nextLong())));
		});
		on("/video/download", r -> videos.containsKey(r.p("id"))
				? ok(o("url", abs("dl/" + r.p("id") + ".mp4"), "t", "t=" + Long.toHexString(rnd.nextLong()))) : fail("1004", "视频不存在"));
		on("/video/support", r -> {
			JSONObject v = videos.get(r.p("resource_id"));
			if (v == null) return fail("1004", "视频不存在");
			// opt=1 adds a digg, any other value a bury. A logged-in user may vote once in either
			// direction; anonymous votes are counted without limit.
			String k = r.p("opt").equals("1") ? "digg" : "bury";
			if (r.me != null) {
				if (has(v.optJSONArray("diggBy"), id(r.me)) || has(v.optJSONArray("buryBy"), id(r.me))) return fail("1009", "您已经表过态了");
				if (!v.has(k + "By")) v.put(k + "By", new JSONArray());
				v.getJSONArray(k + "By").put(id(r.me));
			}
			v.put(k, v.optInt(k) + 1);
			return ok(null);
		});
		on("/video/isLike", r -> {
			JSONObject v = videos.get(r.p("id"));
			if (v == null) return fail("1004", "视频不存在");
			// With no login me is the empty string, which matches no stored user id, so the flags
			// come out false.
			String me = r.me == null ? "" : id(r.me);
			return ok(o("store", stored(me, id(v)) != null, "digg", has(v.optJSONArray("diggBy"), me), "bury", has(v.optJSONArray("buryBy"), me)));
		});
		on("/video/myStore/create", r -> {
			if (r.me == null) return needLogin(r);
			String vid = r.p("videoId");
			if (!videos.containsKey(vid)) return fail("1004", "视频不存在");
			if (stored(id(r.me), vid) != null) return fail("1010", "您已经收藏过了");
			// Put at the front, so myStore lists newest first.
			stores.add(0, o("id", "s" + (seq++), "uid", id(r.me), "videoId", vid, "time", now()));
			return ok(null);
		});
		on("/video/myStore", r -> {
			if (r.me == null) return needLogin(r);
			List<JSONObject> l = mine(stores, r.me).stream().map(s -> o("id", s.optString("id"), "videoId", s.optString("videoId"),
					"video", video(videos.get(s.optString("videoId"))))).collect(Collectors.toList());
			return rec(l, r.i("currentPage", 1), r.i("pagesize", 10));
		});
		// A store entry can be deleted by its own id or by its video id.
		on("/video/myStore/delete", r -> drop(r, stores, "id", "videoId"));
		on("/video/myView", r -> {
			if (r.me == null) return needLogin(r);
			List<JSONObject> l = mine(views, r.me).stream().map(w -> {
				JSONObject v = videos.get(w.optString("vid"));
				return o("id", w.optString("id"), "vid", id(v), "vt", w.optString("vt"), "tt", v.optInt("playTime"), "click", v.optInt("play"),
						"imageUrl", img(v), "ct", w.optString("ct"), "vtitle", v.optString("title"));
			}).collect(Collectors.toList());
			return rec(l, r.i("currentPage", 1), r.i("pagesize", 10));
		});
		on("/video/view/create", r -> {
			if (!videos.containsKey(r.p("vid"))) return fail("1004", "视频不存在");
			if (r.me != null) {
				// Dropping the caller's earlier entry for the same video keeps one entry per
				// video, moved to the front; anonymous views are not recorded.
				views.removeIf(w -> w.optString("uid").equals(id(r.me)) && w.optString("vid").equals(r.p("vid")));
				views.add(0, o("id", "w" + (seq++), "uid", id(r.me), "vid", r.p("vid"), "vt", r.p("vt"), "ct", now()));
			}
			return ok(null);
		});
		on("/video/view/delete", r -> drop(r, views, "id"));
		on("/video/myVideo", r -> {
			if (r.me == null) return needLogin(r);
			String st = r.p("status");
			// Without status all of the caller's videos are listed, published or not. The page
			// size key here is pageSize, while myStore and myView read pagesize.
			return rec(videoList(byTime(videos.values().stream().filter(v -> v.optString("uid").equals(id(r.me))
					&& (st.isEmpty() || v.optString("status").equals(st))))), r.i("currentPage", 1), r.i("pageSize", 10));
		});
		// Only published videos, unlike /video/myVideo.
		on("/video/by_userId", r -> rec(videoList(published(v -> v.optString("uid").equals(r.p("uid")))), r.i("currentPage", 1), r.i("pageSize", 10)));

		// 搜索
		on("/search/video/by_keywords", r -> {
			String k = r.p("keywords").toLowerCase();
			// The count is keyed by the text as sent, before lowercasing. Matching is a
			// case-insensitive substring test over title, tag, description and uploader name, so
			// an empty keyword matches every published video.
			if (!k.isEmpty()) hot.put(r.p("keywords"), hot.optInt(r.p("keywords")) + 1);
			return found(published(v -> (v.optString("title") + v.optString("tag") + v.optString("description")
					+ users.get(v.optString("uid")).optString("name")).toLowerCase().contains(k)), r.i("page", 1), r.i("size", 10));
		});
		on("/search/keyword/hotkey", r -> {
			List<String> w = new ArrayList<>();
			hot.keys().forEachRemaining(w::add);
			// Highest count first; num, default 6, is how many words are returned.
			w.sort(Comparator.comparing(x -> -hot.optInt(x)));
			return ok(new JSONArray(page(w, 1, r.i("num", 6))));
		});
		on("/search/classification/get", r -> ok(seed.getJSONArray("types")));
		on("/search/video/by_prop", r -> {
			// Each parameter named p plus digits must equal the props value under those digits,
			// e.g. p2=15 keeps videos whose props has "2":"15"; with none, all published videos
			// pass. sort=view-count orders by plays, and the page number comes from index.
			List<JSONObject> l = published(v -> r.q.keySet().stream().filter(k -> k.matches("p\\d+"))
					.allMatch(k -> v.optJSONObject("props").optString(k.substring(1)).equals(r.p(k))));
			if (r.p("sort").equals("view-count")) l.sort(Comparator.comparing(v -> -v.optInt("play")));
			return found(l, r.i("index", 1), r.i("size", 10));
		});

		// 评论
		on("/comment/v2/video", r -> {
			List<JSONObject> l = comments.stream().filter(c -> c.optString("type").equals(r.p("commentType"))
					&& c.optString("rid").equals(r.p("resourceId"))).collect(Collectors.toList());
			// Stored oldest first, so reversing gives newest first.
			Collections.reverse(l);
			// Up to three comments with at least one like, most liked first.
			List<JSONObject> h = l.stream().filter(c -> c.optJSONArray("support").length() > 0)
					.sorted(Comparator.comparing(c -> -c.optJSONArray("support").length())).limit(3).collect(Collectors.toList());
			return ok(o("total", l.size(), "comments", cmts(page(l, r.i("page", 1), r.i("size", 10)), r.me), "hot", cmts(h, r.me)));
		});
		on("/comment/create", r -> {
			if (r.me == null) return needLogin(r);
			if (r.p("content").isEmpty()) return fail("1011", "评论内容不能为空");
			comments.add(o("id", "c" + (seq++), "type", r.p("commentType"), "rid", r.p("resourceId"), "uid", id(r.me), "content", r.p("content"),
					"published", now(), "source", "android", "support", new JSONArray(), "replies", new JSONArray()));
			JSONObject v = videos.get(r.p("resourceId"));
			// Any commentType is stored, but only a type "1000" comment on an existing video
			// notifies its uploader.
			if (r.p("commentType").equals("1000") && v != null)
				notify(v.optString("uid"), "1", id(r.me), "评论了你的视频：" + r.p("content"), "video", id(v));
			return ok(null);
		});
		on("/comment/create/reply", r -> {
			if (r.me == null) return needLogin(r);
			if (r.p("content").isEmpty()) return fail("1011", "回复内容不能为空");
			String cid = r.p("cid");
			// cid may name a top-level comment or one of its replies; either way the reply joins
			// the top-level comment's list and the notice goes to the author of whatever cid
			// named. Type 1000 sets the notice target to video, 6000 to conference, otherwise
			// empty.
			for (JSONObject c : comments) {
				String to = c.optString("id").equals(cid) ? c.optString("uid") : null;
				for (JSONObject rp : list(c.getJSONArray("replies"))) if (rp.optString("id").equals(cid)) to = rp.optString("uid");
				if (to == null) continue;
				c.getJSONArray("replies").put(o("id", "r" + (seq++), "uid", id(r.me), "content", r.p("content"), "replyUserId", to));
				String t = c.optString("type").equals("1000") ? "video" : c.optString("type").equals("6000") ? "conference" : "";
				notify(to, "1", id(r.me), "回复了你：" + r.p("content"), t, c.optString("rid"));
				return ok(null);
			}
			return fail("1004", "评论不存在");
		});
		on("/comment/reply", r -> {
			// Finds top-level comments only, not replies.
			JSONObject c = comment(r.p("cid"));
			if (c == null) return fail("1004", "评论不存在");
			List<JSONObject> l = list(c.getJSONArray("replies"));
			return ok(o("total", l.size(), "replyItems", replies(page(l, r.i("page", 1), r.i("size", 10)))));
		});
		on("/comment/like", r -> {
			if (r.me == null) return needLogin(r);
			JSONObject c = comment(r.p("id"));
			if (c == null) return fail("1004", "评论不存在");
			if (has(c.getJSONArray("support"), id(r.me))) return fail("1009", "您已经赞过此条评论了");
			c.getJSONArray("support").put(id(r.me));
			return ok(null);
		});

		// 消息
		on("/notice/firstLevelNotice", r -> {
			if (r.me == null) return needLogin(r);
			JSONArray a = new JSONArray();
			// One row per seed group, each with the caller's unread count in it.
			for (JSONObject g : groups)
				a.put(o("id", g.getString("id"), "name", g.getString("name"), "iconUrl", abs(g.getString("icon")),
						"bubblesCount", mine(notices, r.me).stream().filter(n -> n.optString("groupId").equals(g.optString("id")) && !n.optBoolean("read")).count()));
			return ok(o("total", a.length(), "records", a));
		});
		on("/notice/secondLevel", r -> {
			if (r.me == null) return needLogin(r);
			// Newest first by createTime; the text form now() writes sorts in time order.
			List<JSONObject> l = mine(notices, r.me).stream().filter(n -> n.optString("groupId").equals(r.p("groupId")))
					.sorted(Comparator.comparing(n -> n.optString("createTime"), Comparator.reverseOrder())).collect(Collectors.toList());
			List<JSONObject> pg = page(l, r.i("page", 1), r.i("size", 10));
			JSONArray a = new JSONArray();
			// Only notices on the returned page are marked read, after being shaped, so this reply
			// still shows them unread while later bubble counts drop.
			for (JSONObject n : pg) {
				a.put(notice(n));
				n.put("read", true);
			}
			return ok(o("total", l.size(), "records", a));
		});
		on("/notice/delete", r -> drop(r, notices, "id"));
		// Counts the caller's unread notices across all groups.
		on("/notice/bubbles", r -> r.me == null ? needLogin(r)
				: ok(o("total", mine(notices, r.me).stream().filter(n -> !n.optBoolean("read")).count())));

		// 发布会（活动）与直播
		on("/conference/info", r -> {
			JSONObject c = confs.get(r.p("id"));
			if (c == null) return fail("1004", "活动不存在");
			return ok(o("id", id(c), "title", c.optString("title"), "begin", c.optString("begin"), "intro", c.optString("intro"),
					"imageUrl", abs(c.optString("imageUrl")), "videoId", c.optString("videoId"),
					"signed", r.me != null && has(c.getJSONArray("participants"), id(r.me)), "participantCount", c.getJSONArray("participants").length()));
		});
		on("/conference/participators", r -> {
			JSONObject c = confs.get(r.p("id"));
			if (c == null) return fail("1004", "活动不存在");
			// Participants who are no longer in users are skipped by usersOf.
			return rec(rows(usersOf(c.getJSONArray("participants")), r.me), r.i("page", 1), r.i("size", 10));
		});
		on("/conference/videoList", r -> {
			JSONObject c = confs.get(r.p("id"));
			if (c == null) return fail("1004", "活动不存在");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject e : list(c.getJSONArray("videos"))) {
				JSONObject v = videos.get(e.optString("videoId"));
				// Each entry keeps the status the video had when it was added, not its current
				// one.
				l.add(o("videoId", id(v), "clickNum", v.optInt("play"), "imageUrl", img(v), "addDate", e.optString("addDate"),
						"tt", v.optInt("playTime"), "status", e.optString("status"), "title", v.optString("title")));
			}
			return rec(l, r.i("page", 1), r.i("size", 10));
		});
		on("/conference/sign", r -> {
			if (r.me == null) return needLogin(r);
			JSONObject c = confs.get(r.p("id"));
			if (c == null) return fail("1004", "活动不存在");
			if (has(c.getJSONArray("participants"), id(r.me))) return fail("1012", "您已经报名了");
			c.getJSONArray("participants").put(id(r.me));
			return ok(null);
		});
		on("/conference/myVideo", r -> {
			if (r.me == null) return needLogin(r);
			List<JSONObject> l = byTime(videos.values().stream().filter(v -> v.optString("uid").equals(id(r.me))));
			int size = r.i("size", 10);
			JSONArray a = new JSONArray();
			for (JSONObject v : page(l, r.i("page", 1), size))
				a.put(o("id", id(v), "imageUrl", img(v), "title", v.optString("title"), "isEnlist", enlisted(id(v)) ? "true" : "false"));
			return ok(o("total", l.size(), "pageTotal", pages(l.size(), size), "videos", a));
		});
		// Shared by both paths; videoId and the comma-separated videoIds are merged, and ids that
		// are unknown, not the caller's or already enlisted anywhere are skipped, so the reply is
		// success even when nothing was added.
		H addVideos = r -> {
			if (r.me == null) return needLogin(r);
			JSONObject c = confs.get(r.p("id"));
			if (c == null) return fail("1004", "活动不存在");
			if (!has(c.getJSONArray("participants"), id(r.me))) return fail("1013", "请先报名");
			for (String vid : (r.p("videoId") + "," + r.p("videoIds")).split(",")) {
				JSONObject v = videos.get(vid);
				if (v == null || !v.optString("uid").equals(id(r.me)) || enlisted(vid)) continue;
				c.getJSONArray("videos").put(o("videoId", vid, "addDate", now(), "status", v.optString("status")));
			}
			return ok(null);
		};
		on("/conference/addVideo", addVideos);
		on("/conference/addVideos", addVideos);
		on("/live/info", r -> {
			JSONObject l = lives.get(r.p("id"));
			// The stored live record is returned as it is.
			return l == null ? fail("1004", "直播不存在") : ok(l);
		});

		// 首页
		on("/home/index", r -> {
			JSONArray a = new JSONArray();
			// Each seed section is copied without its items; a section with items shows them (see
			// item), and one without shows the first six videos of its way.
			for (JSONObject s : home) {
				JSONObject j = new JSONObject(s.toString());
				j.remove("items");
				JSONArray res = s.has("items") ? new JSONArray() : videoItems(page(way(s.optString("way")), 1, 6));
				for (JSONObject it : list(s.optJSONArray("items"))) res.put(item(it));
				a.put(j.put("results", res));
			}
			return ok(a);
		});
		on("/home/box/change", r -> {
			List<JSONObject> l = way(r.p("way"));
			// The page wraps: 14 matches at size 6 make 3 pages, so page 4 shows page 1 again,
			// (4-1)%3+1. n is at least 1, so an empty list never divides by zero.
			int size = r.i("size", 6), n = Math.max(1, pages(l.size(), size));
			return ok(o("results", videoItems(page(l, (r.i("page", 1) - 1) % n + 1, size)), "totalPage", n));
		});
		on("/home/more", r -> {
			int size = r.i("size", 10);
			// 直播入口（way=livePage）：首页各栏里的直播，每场一条
			if (r.p("way").equals("livePage")) {
				// liveshow items from all home sections whose id is a known live, keeping the
				// first copy of each id.
				Map<String, JSONObject> lv = new LinkedHashMap<>();
				for (JSONObject s : home) for (JSONObject it : list(s.optJSONArray("items")))
					if (it.optString("type").equals("liveshow") && lives.containsKey(it.optString("id"))) lv.putIfAbsent(it.optString("id"), item(it));
				List<JSONObject> l = new ArrayList<>(lv.values());
				return ok(o("total", l.size(), "totalPage", pages(l.size(), size), "results", new JSONArray(page(l, r.i("page", 1), size))));
			}
			List<JSONObject> l = way(r.p("way"));
			return ok(o("total", l.size(), "totalPage", pages(l.size(), size), "results", videoItems(page(l, r.i("page", 1), size))));
		});

		// 上传与发布（up.videosite.example、type.videosite.example 经代理到这里）
		on("/tk.action", r -> {
			// Starts an upload by recording the expected size under a random token. The reply is
			// not wrapped by ok(), so code and token sit at the top level.
			if (r.me == null) return needLogin(r);
			String t = Long.toHexString(rnd.nextLong());
			ups.put(t, o("token", t, "uid", id(r.me), "name", r.p("name"), "size", r.i("size", 0), "data", ""));
			return o("code", "1000", "token", t, "uploadURL", url() + "/upload/video");
		});
		on("/upload/video", r -> {
			// Each call appends its chunk, the multipart file if there is one, else the raw body,
			// to the token's file, so a file may arrive over several requests.
			JSONObject u = ups.get(r.p("token"));
			if (u == null) return fail("1014", "上传凭证无效");
			String path = "/files/up" + u.getString("token") + ".mp4";
			byte[] got = files.getOrDefault(path, new byte[0]);
			byte[] add = r.file != null ? r.file : r.body;
			if (add.length > 0) {
				got = Arrays.copyOf(got, got.length + add.length);
				System.arraycopy(add, 0, got, got.length - add.length, add.length);
				files.put(path, got);
			}
			// Done once the bytes reach the size announced to tk.action, e.g. 2048 then 952 bytes
			// for size 3000; with size 0 any non-empty chunk finishes.
			boolean done = got.length > 0 && got.length >= u.optInt("size");
			// 替身不解码视频，时长与码率给 0
			return o("code", "1000", "token", u.get("token"), "name", u.get("name"), "size", u.get("size"), "start", got.length,
					"finish", done, "path", done ? path.substring(1) : "", "image", done ? abs("img/up" + u.get("token") + ".png") : "",
					"playTime", 0, "bps", 0);
		});
		on("/resource!ajaxInput.action", r -> {
			// Without a passport, res.user_id names the owner. res.path must name a file already
			// stored, such as one from /upload/video.
			JSONObject u = r.me != null ? r.me : users.get(r.p("res.user_id"));
			if (u == null) return needLogin(r);
			if (!files.containsKey("/" + r.p("res.path"))) return fail("1015", "视频文件不存在");
			if (r.p("res.resource_name").isEmpty()) return fail("1005", "标题不能为空");
			String id = nextId(videos);
			JSONObject props = new JSONObject();
			// res.type_id is looked up among each seed classification's leaves and stored under
			// that classification's root id, the shape /search/video/by_prop filters on.
			for (JSONObject t : list(seed.getJSONArray("types")))
				for (JSONObject l : list(t.getJSONArray("leaves"))) if (id(l).equals(r.p("res.type_id"))) props.put(id(t.getJSONObject("root")), id(l));
			// Tags arrive comma separated and are stored joined by colons, e.g. "a, b" becomes
			// "a:b". Status "101" is not what published() accepts, so the video appears in the
			// owner's lists only. A null imageUrl leaves the key out, so img falls back to a
			// generated thumbnail.
			videos.put(id, o("id", id, "title", r.p("res.resource_name"), "description", r.p("res.intro"), "uid", id(u),
					"tag", String.join(":", r.p("res.tagString").split("\\s*,\\s*")), "playTime", r.i("res.playTime", 0),
					"changeTime", now(), "props", props, "play", 0, "digg", 0, "bury", 0, "status", "101",
					"file", "/" + r.p("res.path"), "imageUrl", r.p("res.image").isEmpty() ? null : r.p("res.image")));
			return ok(o("id", id));
		});

		// 文件：占位图、下载与播放的小文件
		on("/img", r -> png(r.path));
		on("/dl", r -> media(r.path));
		on("/v", r -> {
			JSONObject v = videos.get(r.path.replaceAll(".*/|\\..*", ""));
			return v != null && v.has("file") ? files.get(v.getString("file")) : media(r.path);
		});
	}

	// ---------- 存储上的小工具 ----------

	private JSONObject needLogin(Req r) { return fail("1002", r.badPassport ? "登录已失效，请重新登录" : "请先登录"); }

	private JSONObject account(String a) {
		// Empty input never matches, so records holding an empty account or mobile are never found
		// this way.
		if (a.isEmpty()) return null;
		for (JSONObject u : users.values()) if (a.equals(u.optString("account")) || a.equals(u.optString("mobile"))) return u;
		return null;
	}

	private boolean smsOk(String mobile, String code) {
		// A code works once: it is removed on success, while a wrong code leaves it in place.
		if (code.isEmpty() || !code.equals(sms.get(mobile))) return false;
		sms.remove(mobile);
		return true;
	}

	private String uidOr(Req r) { return r.p("id").isEmpty() && r.me != null ? id(r.me) : r.p("id"); }

	private boolean follows(JSONObject u, String id) { return has(u.optJSONArray("follows"), id); }

	private List<JSONObject> usersOf(JSONArray ids) {
		List<JSONObject> l = new ArrayList<>();
		// Ids no longer in users are skipped, and a null array gives an empty list.
		for (int i = 0; ids != null && i < ids.length(); i++) if (users.containsKey(ids.optString(i))) l.add(users.get(ids.optString(i)));
		return l;
	}

	// 删除当前用户自己的记录：ids（逗号分隔）或 id 与记录的某个键相同
	private JSONObject drop(Req r, List<JSONObject> l, String... keys) {
		if (r.me == null) return needLogin(r);
		// ids and id are merged, so either form works; only the caller's own records can go, and
		// the reply fails when nothing was removed.
		List<String> ids = Arrays.asList((r.p("ids") + "," + r.p("id")).split(","));
		List<JSONObject> own = mine(l, r.me);
		return l.removeIf(x -> own.contains(x) && Arrays.stream(keys).anyMatch(k -> ids.contains(x.optString(k)))) ? ok(null) : fail("1004", "没有可删除的记录");
	}

	private List<JSONObject> fans(String id) {
		// Scans every user each time; there is no reverse index of followers.
		return users.values().stream().filter(u -> follows(u, id)).collect(Collectors.toList());
	}

	private List<JSONObject> mine(List<JSONObject> l, JSONObject me) {
		// Notices are owned through "to", other lists through "uid"; the choice is by identity
		// with the notices list.
		String f = l == notices ? "to" : "uid";
		return l.stream().filter(x -> x.optString(f).equals(id(me))).collect(Collectors.toList());
	}

	private JSONObject stored(String uid, String vid) {
		for (JSONObject s : stores) if (s.optString("uid").equals(uid) && s.optString("videoId").equals(vid)) return s;
		return null;
	}

	private boolean enlisted(String vid) {
		for (JSONObject c : confs.values()) for (JSONObject e : list(c.optJSONArray("videos"))) if (e.optString("videoId").equals(vid)) return true;
		return false;
	}

	private JSONObject comment(String id) {
		for (JSONObject c : comments) if (c.optString("id").equals(id)) return c;
		return null;
	}

	private void notify(String to, String group, String from, String content, String type, String target) {
		// Nothing is recorded for an empty recipient or when users would notify themselves.
		if (to.isEmpty() || to.equals(from)) return;
		notices.add(o("id", "n" + (seq++), "groupId", group, "to", to, "from", from, "content", content, "createTime", now(),
				"target", o("type", type, "id", target)));
	}

	private List<JSONObject> byTime(java.util.stream.Stream<JSONObject> s) {
		// Newest changeTime first, compared as text, which orders the form now() writes by time.
		return s.sorted(Comparator.comparing(v -> v.optString("changeTime"), Comparator.reverseOrder())).collect(Collectors.toList());
	}

	private List<JSONObject> published(Predicate<JSONObject> p) {
		// Published means status "1002"; every public listing goes through here.
		return byTime(videos.values().stream().filter(v -> v.optString("status").equals("1002") && p.test(v)));
	}

	// 首页一栏的视频："hot" 按播放数，其余按标签或标题含 way
	private List<JSONObject> way(String w) {
		if (w.equals("hot")) {
			List<JSONObject> l = published(v -> true);
			// Sorted by plays after byTime; the sort is stable, so equal counts stay newest first.
			l.sort(Comparator.comparing(v -> -v.optInt("play")));
			return l;
		}
		// A case-sensitive substring test, unlike keyword search; an empty way matches every
		// published video.
		return published(v -> (v.optString("tag") + v.optString("title")).contains(w));
	}

	// ---------- 回答的形状 ----------

	private JSONObject user(JSONObject u, JSONObject me) throws JSONException {
		String id = id(u);
		// fansCount scans all users; the extend block with private fields is added only when u is
		// the very object me refers to.
		JSONObject j = o("id", id, "name", u.optString("name"), "imageUrl", abs(u.optString("imageUrl")), "cover", abs(u.optString("cover")),
				"link", url() + "/space/" + id, "visited", u.optString("visited", "0"), "sex", u.optString("sex", "女"),
				"intro", u.optString("intro"), "city", u.optString("city"), "birth", u.optString("birth"), "selbemexAge", u.optString("selbemexAge", "0"),
				"fansCount", fans(id).size(), "attentionCount", u.optJSONArray("follows").length());
		if (u == me) j.put("extend", o("address", u.optString("address"), "birthday", u.optString("birth"), "mobile", u.optString("mobile"),
				"qqNum", u.optString("qqNum"), "realName", u.optString("realName")));
		return j;
	}

	private JSONObject brief(JSONObject u) {
		// A missing user gives empty strings rather than null, so shaping never fails on a removed
		// author.
		return u == null ? o("id", "", "name", "", "imageUrl", "")
				: o("id", id(u), "name", u.optString("name"), "imageUrl", abs(u.optString("imageUrl")), "fansCount", fans(id(u)).size());
	}

	// 粉丝/关注/参赛者一行；attention 为当前用户是否已关注他（"-1" 为自己或未登录）
	private List<JSONObject> rows(List<JSONObject> l, JSONObject me) {
		return l.stream().map(u -> o("id", id(u), "name", u.optString("name"), "sex", u.optString("sex", "女"), "city", u.optString("city"),
				"imageUrl", abs(u.optString("imageUrl")), "intro", u.optString("intro"),
				"attention", me == null || me == u ? "-1" : follows(me, id(u)) ? "1" : "0")).collect(Collectors.toList());
	}

	/**
	 * Falls back to img/v<id>.png, which /img serves as a generated PNG.
	 */
	private String img(JSONObject v) { return abs(v.optString("imageUrl", "img/v" + id(v) + ".png")); }

	private JSONObject video(JSONObject v) {
		// The comment count is worked out afresh from type "1000" comments each time a video is
		// shaped.
		long cc = comments.stream().filter(c -> c.optString("type").equals("1000") && c.optString("rid").equals(id(v))).count();
		return o("id", id(v), "title", v.optString("title"), "imageUrl", img(v), "playTime", v.optInt("playTime"), "changeTime", v.optString("changeTime"),
				"tag", v.optString("tag"), "description", v.optString("description"), "status", v.optString("status"), "click", v.optInt("play"),
				"count", o("play", v.optInt("play"), "comment", cc, "digg", v.optInt("digg"), "bury", v.optInt("bury")),
				"user", brief(users.get(v.optString("uid"))));
	}

	private List<JSONObject> videoList(List<JSONObject> l) { return l.stream().map(this::video).collect(Collectors.toList()); }

	private JSONArray videoArr(List<JSONObject> l) { return new JSONArray(videoList(l)); }

	// 搜索结果 {totalCount,totalPage,resources}
	private JSONObject found(List<JSONObject> l, int page, int size) {
		// page is echoed as given, even past the last page.
		return ok(o("totalCount", l.size(), "totalPage", pages(l.size(), size), "page", page, "resources", videoArr(page(l, page, size))));
	}

	private JSONObject videoItem(JSONObject v) {
		return o("type", "video", "title", v.optString("title"), "subtitle", users.get(v.optString("uid")).optString("name"), "thumb", img(v),
				"link", "", "detail", o("id", id(v), "up_time", v.optString("changeTime")));
	}

	private JSONArray videoItems(List<JSONObject> l) {
		JSONArray a = new JSONArray();
		for (JSONObject v : l) a.put(videoItem(v));
		return a;
	}

	private JSONObject item(JSONObject s) {
		// Video items are shaped from the current video record; other types are copied from the
		// seed item with the thumb made absolute.
		if (s.optString("type").equals("video")) return videoItem(videos.get(s.optString("id")));
		return o("type", s.optString("type"), "title", s.optString("title"), "subtitle", s.optString("subtitle"), "thumb", abs(s.optString("thumb")),
				"link", s.optString("link"), "detail", o("id", s.optString("id")));
	}

	private JSONArray cmts(List<JSONObject> l, JSONObject me) {
		JSONArray a = new JSONArray();
		for (JSONObject c : l) {
			JSONArray rp = c.optJSONArray("replies");
			// Each comment carries its full reply count but only its first three replies;
			// /comment/reply pages the rest.
			a.put(o("id", c.optString("id"), "support", c.optJSONArray("support").length(),
					"hasSupport", me != null && has(c.optJSONArray("support"), id(me)) ? "true" : "false", "source", c.optString("source"),
					"content", c.optString("content"), "published", c.optString("published"), "replyTotal", rp.length(),
					"user", brief(users.get(c.optString("uid"))), "replyItems", replies(page(list(rp), 1, 3))));
		}
		return a;
	}

	private JSONArray replies(List<JSONObject> l) {
		JSONArray a = new JSONArray();
		for (JSONObject r : l) {
			JSONObject to = users.get(r.optString("replyUserId"));
			a.put(o("id", r.optString("id"), "content", r.optString("content"), "user", brief(users.get(r.optString("uid"))),
					"replyUserId", r.optString("replyUserId"), "replyName", to == null ? "" : to.optString("name")));
		}
		return a;
	}

	private JSONObject notice(JSONObject n) {
		// The source is the sending user, or a system source with the group's icon when from names
		// no user. Target title and icon are looked up by type; an unknown type or removed target
		// leaves them empty.
		JSONObject f = users.get(n.optString("from")), t = n.optJSONObject("target"), g = null;
		for (JSONObject x : groups) if (x.optString("id").equals(n.optString("groupId"))) g = x;
		String tt = t.optString("type"), tid = t.optString("id"), title = "", icon = "";
		if (tt.equals("video") && videos.containsKey(tid)) { title = videos.get(tid).optString("title"); icon = img(videos.get(tid)); }
		if (tt.equals("conference") && confs.containsKey(tid)) { title = confs.get(tid).optString("title"); icon = abs(confs.get(tid).optString("imageUrl")); }
		if (tt.equals("user") && users.containsKey(tid)) { title = users.get(tid).optString("name"); icon = abs(users.get(tid).optString("imageUrl")); }
		return o("id", n.optString("id"), "type", g == null ? "" : g.optString("name"), "content", n.optString("content"), "createTime", n.optString("createTime"),
				"source", f == null ? o("type", "system", "id", "", "title", "系统通知", "icon", g == null ? "" : abs(g.optString("icon")))
						: o("type", "user", "id", id(f), "title", f.optString("name"), "icon", abs(f.optString("imageUrl"))),
				"target", o("id", tid, "type", tt, "title", title, "icon", icon));
	}

	// ---------- 通用 ----------

	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject();
		try {
			// Arguments alternate key and value, so an even count is needed; JSONException becomes
			// unchecked so lambdas can call this freely.
			for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return j;
	}

	static JSONArray arr(Object... a) { return new JSONArray(Arrays.asList(a)); }

	/**
	 * ok(null) gives only code and msg, since org.json drops a key whose value is null.
	 */
	static JSONObject ok(Object body) { return o("code", "1000", "msg", "操作成功", "body", body); }

	static JSONObject fail(String code, String msg) { return o("code", code, "msg", msg); }

	// 分页列表 {total,records}
	static JSONObject rec(List<JSONObject> l, int page, int size) {
		// totalPage comes from pages, so an empty list gives 0 pages and an empty records array.
		return ok(o("total", l.size(), "totalPage", pages(l.size(), size), "records", new JSONArray(page(l, page, size))));
	}

	static <T> List<T> page(List<T> l, int page, int size) {
		size = Math.max(1, size);
		// Pages start at 1; page 0 or less counts as 1, size below 1 as 1, and a page past the end
		// gives an empty list. With 23 items, page 3 and size 10 give items 20 to 22.
		int from = Math.min(l.size(), (Math.max(1, page) - 1) * size);
		// A copy, so later changes to the source list do not reach the result.
		return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
	}

	/**
	 * Rounds up: 23 items at size 10 give 3 pages, and 0 items give 0.
	 */
	static int pages(int total, int size) { return (total + Math.max(1, size) - 1) / Math.max(1, size); }

	static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		// A null array gives an empty list; entries that are not objects become null.
		for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i));
		return l;
	}

	static boolean has(JSONArray a, String s) {
		for (int i = 0; a != null && i < a.length(); i++) if (a.optString(i).equals(s)) return true;
		return false;
	}

	static void remove(JSONArray a, String s) {
		// Walks backwards so removals do not shift indexes still to be checked.
		for (int i = a.length() - 1; i >= 0; i--) if (a.optString(i).equals(s)) a.remove(i);
	}

	static String id(JSONObject j) { return j.optString("id"); }

	static String nextId(Map<String, JSONObject> m) {
		int max = 0;
		// The largest numeric key plus one, e.g. keys 1, 2 and 7 give "8"; keys that are not
		// numbers are ignored, and an empty map gives "1".
		for (String k : m.keySet()) try { max = Math.max(max, Integer.parseInt(k)); } catch (Exception e) { }
		return String.valueOf(max + 1);
	}

	/**
	 * Local time to the second; the fixed-width form sorts correctly as text.
	 */
	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	/**
	 * Empty stays empty and anything with :// is left as is; others are prefixed, e.g. img/a.png
	 * becomes url() plus /img/a.png.
	 */
	String abs(String p) { return p.isEmpty() || p.contains("://") ? p : url() + "/" + p; }

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// Reads until the stream reports no more bytes, then closes it.
		for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
		in.close();
		return out.toByteArray();
	}

	static void form(Map<String, String> q, String raw) throws Exception {
		if (raw == null) return;
		for (String kv : raw.split("&")) {
			int e = kv.indexOf('=');
			// Pairs without '=' or with an empty name are skipped; a later duplicate overwrites an
			// earlier one.
			if (e > 0) q.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
		}
	}

	// multipart/form-data：取第一个带 filename 的部分
	static void part(Req r, String ct) {
		byte[] b = r.body;
		// The closing delimiter is CRLF, two dashes and the boundary; quotes around the boundary
		// value are removed.
		String bd = "\r\n--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
		int h = find(b, "filename=\"", 0);
		if (h < 0) return;
		// The file starts after the blank line that ends the part's headers and runs to the next
		// delimiter, or to the body's end when none follows.
		int s = find(b, "\r\n\r\n", h) + 4, e = find(b, bd, s);
		r.file = Arrays.copyOfRange(b, s, e < 0 ? b.length : e);
	}

	static int find(byte[] b, String s, int from) {
		byte[] p = s.getBytes(StandardCharsets.UTF_8);
		outer:
		for (int i = from; i <= b.length - p.length; i++) {
			for (int k = 0; k < p.length; k++) if (b[i + k] != p[k]) continue outer;
			return i;
		}
		return -1;
	}

	static String mime(String p) {
		String x = p.substring(p.lastIndexOf('.') + 1).toLowerCase();
		// Anything under /img is image/png whatever its extension, matching what png() produces
		// there.
		return x.matches("png|jpe?g|gif") || p.startsWith("/img") ? "image/png" : x.equals("mp4") ? "video/mp4"
				: x.equals("mp3") ? "audio/mpeg" : x.equals("apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
	}

	// 下载与播放用的小文件：说明文字重复到 4 KB
	static byte[] media(String name) {
		byte[] line = ("stand-in media file " + name + "\n").getBytes(StandardCharsets.UTF_8);
		byte[] b = new byte[4096];
		for (int i = 0; i < b.length; i++) b[i] = line[i % line.length];
		return b;
	}

	// 16x9 的单色 PNG，颜色由名字决定
	static byte[] png(String name) throws Exception {
		int w = 16, h = 9, c = name.hashCode();
		// Each row is filter byte 0 then 16 RGB pixels, so 9 rows of 49 bytes, 441 in all.
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
			int o = y * (1 + w * 3) + 1 + x * 3;
			// Each channel is 96 plus seven bits of the name's hash, so values stay from 96 to 223
			// and the same path always gives the same colour.
			raw[o] = (byte) (96 + (c & 0x7f));
			raw[o + 1] = (byte) (96 + ((c >> 8) & 0x7f));
			raw[o + 2] = (byte) (96 + ((c >> 16) & 0x7f));
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		// Room for the input plus 64 bytes; deflate's returned count then trims the array.
		byte[] z = new byte[raw.length + 64];
		z = Arrays.copyOf(z, d.deflate(z));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		// Width and height as big-endian four-byte ints, bit depth 8, colour type 2 (RGB), then
		// compression, filter and interlace 0.
		chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", z);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		// Length, type, data, then a CRC-32 over type and data, as each PNG chunk needs.
		CRC32 crc = new CRC32();
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		crc.update(t);
		crc.update(data);
		out.write(int4(data.length));
		out.write(t);
		out.write(data);
		out.write(int4((int) crc.getValue()));
	}

	/**
	 * Big-endian, as PNG lengths and CRCs are written.
	 */
	static byte[] int4(int v) { return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v}; }
}
