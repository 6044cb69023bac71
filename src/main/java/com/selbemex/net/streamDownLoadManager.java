package com.selbemex.net;

import android.os.Environment;
import android.util.Log;

import com.selbemex.config.deviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * 下载目录（deviceInfo.dataRoot 下的 download/）：启动广告图片 时间.jpg、视频 标题.mp4、舞曲 名称.mp3。
 * 下载在线程池里进行，先写 .tmp，完成后改名，所以目录里的 .mp4/.mp3 都是完整的。
 */
public class streamDownLoadManager {
	private static final Set<String> loading = new HashSet<String>();

	public static boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getDownloadPath() {
		String path = deviceInfo.dataRoot + "download/";
		new File(path).mkdirs();
		return path;
	}

	// 广告图片是否已存下
	public static boolean isFileExists(String name) {
		return new File(getDownloadPath() + name + ".jpg").exists();
	}

	public static void saveAdPic(String imgUrl, String name) {
		startDown(imgUrl, getDownloadPath() + name + ".jpg");
	}

	public static String downloadVideo(JSONObject info) {
		String vname = info.optString("vname", "");
		return down(info.optString("downUrl", ""), getDownloadPath() + vname + ".mp4", "视频", vname);
	}

	public static String downloadMusic(JSONObject info) {
		String vname = info.optString("vname", "");
		return down(info.optString("downUrl", ""), getDownloadPath() + vname + ".mp3", "舞曲", vname);
	}

	private static String down(String url, String path, String kind, String vname) {
		if (new File(path).exists()) {
			return kind + "《" + vname + "》已下载，可在下载管理中查看";
		}
		if (!startDown(url, path)) {
			return kind + "《" + vname + "》正在下载中";
		}
		return "开始下载" + kind + "《" + vname + "》";
	}

	// 同一文件正在下载时不再开始，返回 false
	private static boolean startDown(final String url, final String path) {
		synchronized (loading) {
			if (!loading.add(path)) {
				return false;
			}
		}
		ThreadPoolUtils.execute(new Runnable() {
			public void run() {
				File tmp = new File(path + ".tmp");
				try {
					HttpURLConnection conn = HttpUtil.openConnection(url, null);
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(tmp);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					conn.disconnect();
					tmp.renameTo(new File(path));
					Log.d("LOGCAT", "下载完成:" + path);
				} catch (Exception e) {
					tmp.delete();
					Log.d("LOGCAT", "下载失败:" + url + " " + e.toString());
				}
				synchronized (loading) {
					loading.remove(path);
				}
			}
		});
		return true;
	}
}
