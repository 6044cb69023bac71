/*
 * Stand-in for the ad SDK (ad services are not rebuilt here): hands out the one SDK instance.
 */
package com.telnenor.mobile.sdk.config;

public class MMUSDKFactory {
	private static MMUSDK sdk;

	public static synchronized MMUSDK getMMUSDK() {
		if (sdk == null) sdk = new MMUSDK();
		return sdk;
	}
}
