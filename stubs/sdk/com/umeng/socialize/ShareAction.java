/*
 * Stand-in for the social share service (the share platforms are remote services, not to be had
 * here): open() hands the text and the link to Android's own share sheet (an ACTION_SEND chooser),
 * and tells the listener it started.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
	private final Activity activity;
	private String text = "";
	private UMWeb web;
	private UMShareListener listener;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public void open() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (web != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
			send.putExtra(Intent.EXTRA_TEXT, text + " " + web.getUrl());
		} else {
			send.putExtra(Intent.EXTRA_TEXT, text);
		}
		if (listener != null) listener.onStart(null);
		activity.startActivity(Intent.createChooser(send, text));
	}
}
