/*
 * Loads an image from a URL through the Universal Image Loader singleton and sets the decoded
 * bitmap on a given ImageView. The decode size is per-instance state: the four-argument overload
 * stores width and height, then delegates to the three-argument one, which builds the options and
 * starts the load.
 */
package com.selbemex.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.selbemex.Common.MemoryCache;
import com.selbemex.boosjcool.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;

public class ImageLoaderig {
	private static final int cacheMaxSize = 100;
	private static MemoryCache imgCache = new MemoryCache();
	private static List<String> imagekeyList = new ArrayList<String>();
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private ExecutorService executorService;
	private Context context;
	/**
	 * The defaults give a 200 wide, 180 high target until the four-argument overload changes them.
	 */
	private int ht = 180;
	private int wh = 200;

	public ImageLoaderig(Context context) {
		this.context = context;
	}

	public void DisplayImage(String url, ImageView imageView, int w, int h) {
		// The size stays in the fields, so later three-argument calls on this instance reuse the
		// last width and height.
		setwidorhei(w, h);
		DisplayImage(url, imageView, true);
	}

	private void setwidorhei(int w, int h) {
		this.ht = h;
		this.wh = w;
	}

	public void DisplayImage(String url, final ImageView imageView,
			boolean isLoadOnlyFromCache) {
		try {
			// The options cache in memory and on disk, show the default head image for an empty
			// URI, decode with a whole-number sample factor, and use RGB_565, which takes 2 bytes
			// per pixel instead of 4.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.user_head_default)
					.resetViewBeforeLoading(true) //开始加载前是否重置imageview
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			// ImageSize takes width first, so a call with w=300, h=400 asks for a 300 by 400
			// target.
			ImageSize mImageSize = new ImageSize(wh,ht); 
			// loadImage does not bind the view, so the bitmap reaches the ImageView only through
			// this listener, and a failed load leaves the view unchanged.
			ImageLoader.getInstance().loadImage(url,mImageSize,options, new SimpleImageLoadingListener(){  
                @Override  
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  
                    super.onLoadingComplete(imageUri, view, loadedImage);  
                    imageView.setImageBitmap(loadedImage);

                }
            });  
		} catch (Exception e) {
			// Only exceptions thrown while building options or starting the load land here, and
			// they are printed, not rethrown.
			e.printStackTrace();
		}
	}

}
