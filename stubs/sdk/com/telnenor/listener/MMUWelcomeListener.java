/*
 * Stand-in for the ad SDK (ad services are not rebuilt here): the splash ad's callbacks.
 */
package com.telnenor.listener;

import com.telnenor.config.MMUAdInfo;

public interface MMUWelcomeListener {
	void onWelcomeClickAd();

	void onWelcomeRealClickAd();

	void onWelcomeError(String error);

	void onWelcomeSucceed();

	void onWelcomeClose();

	void onRequestAdSuccess(MMUAdInfo adInfo);
}
