/*
 * Stand-in for the social share service's image (see ShareAction): a thumbnail from a resource or a
 * bitmap.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UMImage {
	final Bitmap bitmap;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public UMImage(Context context, int resId) {
		this(context, BitmapFactory.decodeResource(context.getResources(), resId));
	}
}
