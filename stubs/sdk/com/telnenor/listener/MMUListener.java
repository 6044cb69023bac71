/*
 * Stand-in for the ad SDK (ad services are not rebuilt here): the banner ad's callbacks.
 */
package com.telnenor.listener;

import android.view.ViewGroup;

public interface MMUListener {
	void onRequestAd();

	void onReceiveAd(ViewGroup adView);

	void onInitFinish();

	void onFailedReceiveAd();

	boolean onCloseAd();

	void onClickAd();
}
