/*
 * Application subclass that runs once per process before any activity. It initializes the image
 * loader with defaults, creates and initializes the shared ad SDK instance in adInfoU, and sets up
 * the feedback API. It then points the cache and data roots at the app's private directories.
 */
package com.selbemex.Common;

import android.app.Application;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selbemex.bean.Userinfo;
import com.selbemex.bean.adInfoU;
import com.selbemex.config.deviceInfo;
import com.selbemex.config.socialKey;
import com.telnenor.mobile.sdk.config.MMUSDKFactory;

/**
 * 全局：当前登录用户（未登录为null）；启动时初始化图片加载、广告SDK和反馈
 */
public class Commdata extends Application {
	/**
	 * Stays null until setUser is called; LoginActivity.saveUser stores the user here after a
	 * login.
	 */
	private Userinfo user;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		adInfoU.adMmuSDK = MMUSDKFactory.getMMUSDK();
		adInfoU.adMmuSDK.init(this);
		FeedbackAPI.init(this, socialKey.aliFeedBackAppKey, socialKey.aliFeedBackAppSecret);
		// 没有SD卡时用应用自己的目录，有SD卡时splash的checkPath换成外部目录
		deviceInfo.cacheRoot = getCacheDir().toString() + "/";
		deviceInfo.dataRoot = getFilesDir().toString() + "/";
	}

	public void setUser(Userinfo user) {
		this.user = user;
	}

	public Userinfo getLoginUser() {
		return user;
	}
}
