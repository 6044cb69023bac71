/*
 * Stand-in for the ad SDK (ad services are not rebuilt here): the banner ad slot.
 */
package com.telnenor.mobile.sdk.config;

import android.app.Activity;
import android.view.ViewGroup;

import com.telnenor.listener.MMUListener;

/**
 * Stretch and manual refresh are only stored here; no banner is ever requested or drawn.
 */
public class BannerProperties extends MmuProperties {
	private final ViewGroup container;
	private MMUListener listener;
	private boolean stretch, manualRefresh;

	public BannerProperties(Activity activity, String slotId, ViewGroup container) {
		super(activity, slotId);
		this.container = container;
	}

	public void setStretch(boolean stretch) {
		this.stretch = stretch;
	}

	public void setManualRefresh(boolean manualRefresh) {
		this.manualRefresh = manualRefresh;
	}

	public void setMMUListener(MMUListener listener) {
		this.listener = listener;
	}

	void noAd() {
		if (listener == null) return;
		listener.onRequestAd();
		listener.onFailedReceiveAd();
	}
}
