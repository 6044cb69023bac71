/*
 * Mutable bean with all six values as strings. DBOService copies them one-to-one to and from the
 * upvideo columns, and path is the key for save and updateState.
 */
package com.selbemex.bean;

/**
 * 上传：getuptoken得到的凭证和地址，加上本地上传记录（DBOService）
 */
public class Uploadvideo {
	private String token;	// 上传凭证
	private String uploadURL;	// 上传地址
	private String path;	// 本地文件路径
	private String name;	// 文件名
	/**
	 * Kept as text, like every column of upvideo.
	 */
	private String size;	// 文件大小（字节）
	private String state;	// 上传状态，见DBOService

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUploadURL() {
		return uploadURL;
	}

	public void setUploadURL(String uploadURL) {
		this.uploadURL = uploadURL;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
