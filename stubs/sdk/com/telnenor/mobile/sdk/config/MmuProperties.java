/*
 * Stand-in for the ad SDK (ad services are not rebuilt here): the request settings every ad slot shares.
 */
package com.telnenor.mobile.sdk.config;

import android.app.Activity;

public abstract class MmuProperties {
	public enum ACCT { VIEW, DATA, DEBUG }

	protected final Activity activity;
	protected final String slotId;
	protected ACCT acct = ACCT.VIEW;

	protected MmuProperties(Activity activity, String slotId) {
		this.activity = activity;
		this.slotId = slotId;
	}

	public void setAcct(ACCT acct) {
		this.acct = acct;
	}

	/** Tells this slot's listener that no ad is available. */
	abstract void noAd();
}
