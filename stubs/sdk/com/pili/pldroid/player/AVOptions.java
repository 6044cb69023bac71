/*
 * Stand-in for the video player SDK's options (the SDK is a renderer, not to be had here):
 * it keeps the integer options it is given.
 */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
	private final Map<String, Integer> values = new HashMap<String, Integer>();

	public void setInteger(String key, int value) {
		values.put(key, value);
	}
}
