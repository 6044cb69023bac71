package com.selbemex.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.net.HttpURLConnection;

/**
 * 取图片并缩放到要求的宽高：网络地址、资源、本地文件。失败时为 null。
 */
public class imageLoader {

	// 网络图片
	public static Bitmap returnBitMap(String url, int w, int h) {
		try {
			HttpURLConnection conn = HttpUtil.openConnection(url, null);
			byte[] data = HttpUtil.readAll(conn.getInputStream());
			conn.disconnect();
			BitmapFactory.Options opts = bounds();
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			opts.inSampleSize = sample(opts, w, h);
			opts.inJustDecodeBounds = false;
			return scale(BitmapFactory.decodeByteArray(data, 0, data.length, opts), w, h);
		} catch (Exception e) {
			Log.d("LOGCAT", "image error:" + url + " " + e.toString());
		}
		return null;
	}

	// 资源图片
	public static Bitmap returnBitMapLib(Context context, int resId, int w, int h) {
		BitmapFactory.Options opts = bounds();
		BitmapFactory.decodeResource(context.getResources(), resId, opts);
		opts.inSampleSize = sample(opts, w, h);
		opts.inJustDecodeBounds = false;
		return scale(BitmapFactory.decodeResource(context.getResources(), resId, opts), w, h);
	}

	// 本地文件
	public static Bitmap returnBitMapLocal(String path, int w, int h) {
		BitmapFactory.Options opts = bounds();
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = sample(opts, w, h);
		opts.inJustDecodeBounds = false;
		return scale(BitmapFactory.decodeFile(path, opts), w, h);
	}

	private static BitmapFactory.Options bounds() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		return opts;
	}

	// 先按 2 的倍数缩小解码，省内存
	private static int sample(BitmapFactory.Options opts, int w, int h) {
		int s = 1;
		if (w > 0 && h > 0) {
			while (opts.outWidth / (s * 2) >= w && opts.outHeight / (s * 2) >= h) {
				s *= 2;
			}
		}
		return s;
	}

	// 宽高未定（布局参数为 MATCH_PARENT/WRAP_CONTENT）时保持原样
	private static Bitmap scale(Bitmap bmp, int w, int h) {
		if (bmp == null || w <= 0 || h <= 0 || (bmp.getWidth() == w && bmp.getHeight() == h)) {
			return bmp;
		}
		return Bitmap.createScaledBitmap(bmp, w, h, true);
	}
}
