/*
 * Stand-in for the ad SDK (ad services are not rebuilt here): one ad's data. None is ever handed out,
 * since the stand-in serves no ads.
 */
package com.telnenor.config;

public class MMUAdInfo {
	public void onClickAd() {
	}
}
