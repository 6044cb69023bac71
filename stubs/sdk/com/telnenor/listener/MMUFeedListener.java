/*
 * Stand-in for the ad SDK (ad services are not rebuilt here): the in-feed ad's callbacks.
 */
package com.telnenor.listener;

import java.util.List;

import com.telnenor.config.MMUAdInfo;

public interface MMUFeedListener {
	void onRequestFeedAdSuccess(String slotId, List<MMUAdInfo> ads);

	void onRequestFeedAdFail(String slotId, int errorCode);

	void onClicked(String slotId);
}
