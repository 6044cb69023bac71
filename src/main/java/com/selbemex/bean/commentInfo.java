/*
 * Bean for one reply. CommentAdapter prints name, then a reply-to part with replyName when replyId
 * differs from the comment author's id, then content, and HTML-escapes each part.
 */
package com.selbemex.bean;

public class commentInfo {
	private String id;
	private String name;
	private String content;
	/**
	 * Compared as a string with the comment author's user id.
	 */
	private String replyId;
	private String replyName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}
}
