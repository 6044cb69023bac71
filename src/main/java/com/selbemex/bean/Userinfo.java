/*
 * Mutable bean for a user profile, with string fields and two Bitmap slots. CommentAdapter reads
 * the id, name and imageUrl of a comment's author, LoginActivity.saveUser stores head, id,
 * imageUrl, name and sex in preferences, and Commdata holds the logged-in instance. Setters store
 * values without checks, so a null set is returned as null.
 */
package com.selbemex.bean;

import android.graphics.Bitmap;

public class Userinfo {
	private String id;
	private String head;
	private String name;
	private String sex;
	private String imageUrl;
	private String coverpath;
	private String link;
	private String visited;
	private String realname;
	private String birday;
	private String tephone;
	private String qq;
	private String qian;
	private String address;
	/**
	 * The bitmaps live in memory with the user, so a Userinfo held by Commdata keeps them
	 * reachable until setUser replaces it.
	 */
	private Bitmap bitmapImage;
	private Bitmap coverImage;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setCoverpath(String coverpath) {
		this.coverpath = coverpath;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setVisited(String visited) {
		this.visited = visited;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getBirday() {
		return birday;
	}

	public void setBirday(String birday) {
		this.birday = birday;
	}

	public String getTephone() {
		return tephone;
	}

	public void setTephone(String tephone) {
		this.tephone = tephone;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getQian() {
		return qian;
	}

	public void setQian(String qian) {
		this.qian = qian;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Bitmap getBitmapImage() {
		return bitmapImage;
	}

	public void setCoverImage(Bitmap coverImage) {
		this.coverImage = coverImage;
	}
}
