/*
 * Stand-in for the ad SDK (ad services are not rebuilt here): the in-feed ad slot.
 */
package com.telnenor.mobile.sdk.config;

import android.app.Activity;

import com.telnenor.listener.MMUFeedListener;

public class MMUFeedProperties extends MmuProperties {
	private MMUFeedListener listener;
	private int width, height;

	public MMUFeedProperties(Activity activity, String slotId) {
		super(activity, slotId);
	}

	public void setMMUFeedListener(MMUFeedListener listener) {
		this.listener = listener;
	}

	public void setAdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	void noAd() {
		if (listener != null) listener.onRequestFeedAdFail(slotId, MMUSDK.NO_AD);
	}
}
