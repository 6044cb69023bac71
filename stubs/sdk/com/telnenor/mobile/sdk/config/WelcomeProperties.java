/*
 * Stand-in for the ad SDK (ad services are not rebuilt here): the splash ad slot.
 */
package com.telnenor.mobile.sdk.config;

import android.app.Activity;
import android.view.ViewGroup;

import com.telnenor.listener.MMUWelcomeListener;

public class WelcomeProperties extends MmuProperties {
	private final MMUWelcomeListener listener;
	private int style, animations;
	private ViewGroup container;

	public WelcomeProperties(Activity activity, String slotId, MMUWelcomeListener listener) {
		super(activity, slotId);
		this.listener = listener;
	}

	/**
	 * Style, animations and container are only stored; no splash ad is ever shown.
	 */
	public void setStyle(int style) {
		this.style = style;
	}

	public void setAnimations(int animations) {
		this.animations = animations;
	}

	public void setWelcomeContainer(ViewGroup container) {
		this.container = container;
	}

	void noAd() {
		listener.onWelcomeError("no ad available");
		listener.onWelcomeClose();
	}
}
