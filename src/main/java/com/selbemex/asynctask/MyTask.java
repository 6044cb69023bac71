/*
 * Uploads one local file as a multipart/form-data POST on an AsyncTask background thread.
 * uploadFile passes the header string, URL, file name and path in that order, and doInBackground
 * reads them as params[0] to params[3]. The response body, or null after any exception, is only
 * logged in onPostExecute.
 */
package com.selbemex.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.selbemex.net.HttpUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;

/**
 * 在后台以 multipart/form-data 上传一个文件（字段名 file），带上通行证请求头。
 * 应答 {code,body} 只写入日志。
 */
public class MyTask extends AsyncTask<String, Void, String> {

	public static void uploadFile(String headstr, String urlstr, String fileName, String path) {
		new MyTask().execute(headstr, urlstr, fileName, path);
	}

	@Override
	protected String doInBackground(String... params) {
		String boundary = "----selbemex" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = HttpUtil.openConnection(params[1], params[0]);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ params[2] + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(new File(params[3]));
			byte[] buf = new byte[8192];
			int n;
			// Copies the file in 8 KB chunks, writing only the n bytes each read returned.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// The closing delimiter starts on a new line after the file bytes and ends with -- to
			// mark the last part.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			String res = new String(HttpUtil.readAll(conn.getInputStream()), "UTF-8");
			conn.disconnect();
			return res;
		} catch (Exception e) {
			Log.d("LOGCAT", "upload error:" + e.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.d("LOGCAT", "upload result:" + result);
	}
}
