/*
 * Stand-in for the social share service's web link (see ShareAction).
 */
package com.umeng.socialize.media;

public class UMWeb {
	private final String url;
	private String title, description;
	private UMImage thumb;

	public UMWeb(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Thumbnail and description are kept but never read here; ShareAction passes only the url and
	 * title.
	 */
	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
}
