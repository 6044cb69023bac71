/*
 * Mutable bean for each row shown by the grid and comment adapters, so one type carries video
 * fields, comment fields and an ad marker. CommentAdapter reads user, videotime, source, content,
 * support, issupport, upstate, records and replyTotal. GridBySearchAdapter reads videoImgurl,
 * videoName, videotime and title, and HeadImagehAdapter treats videoImgurl as an avatar address.
 */
package com.selbemex.bean;

import java.util.List;
import com.telnenor.config.MMUAdInfo;

public class Videoinfo {
	private String id;
	private String videoid;
	private String videoName;
	private String videoImgurl;
	/**
	 * Shown in comment rows and as the grid subtitle for type "sall".
	 */
	private String videotime;
	private String videotimelength;
	/**
	 * Grid subtitle for every type except "sall".
	 */
	private String title;
	private String content;
	private String addresspath;
	private String clicknum;
	private String jindu;
	private String isok;
	/**
	 * Compared as text: CommentAdapter shows the liked state when this is "true" after trimming.
	 */
	private String upstate;
	private String source;
	/**
	 * Like count as text, set directly on a TextView.
	 */
	private String support;
	private String size;
	private String tagList;
	/**
	 * The boolean fields are false until set.
	 */
	private boolean digg;
	private boolean bury;
	private boolean isstore;
	private boolean issupport;
	private boolean hot;
	private int index;
	/**
	 * Total replies; when this is larger than records.size(), CommentAdapter shows the see-all
	 * button.
	 */
	private int replyTotal;
	/**
	 * Author of a comment; null leaves the row with no name and the default avatar.
	 */
	private Userinfo user;
	/**
	 * Replies bundled with a comment; null counts as none.
	 */
	private List<commentInfo> records;
	/**
	 * Any non-null value makes the row an ad in CommentAdapter, and the ad layout shows none of
	 * the other fields.
	 */
	private MMUAdInfo adFlag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoImgurl() {
		return videoImgurl;
	}

	public void setVideoImgurl(String videoImgurl) {
		this.videoImgurl = videoImgurl;
	}

	public String getVideotime() {
		return videotime;
	}

	public void setVideotime(String videotime) {
		this.videotime = videotime;
	}

	public String getVideotimelength() {
		return videotimelength;
	}

	public void setVideotimelength(String videotimelength) {
		this.videotimelength = videotimelength;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddresspath() {
		return addresspath;
	}

	public void setAddresspath(String addresspath) {
		this.addresspath = addresspath;
	}

	public String getClicknum() {
		return clicknum;
	}

	public void setClicknum(String clicknum) {
		this.clicknum = clicknum;
	}

	public String getJindu() {
		return jindu;
	}

	public void setJindu(String jindu) {
		this.jindu = jindu;
	}

	public String getIsok() {
		return isok;
	}

	public void setIsok(String isok) {
		this.isok = isok;
	}

	public String getUpstate() {
		return upstate;
	}

	public void setUpstate(String upstate) {
		this.upstate = upstate;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSupport() {
		return support;
	}

	public void setSupport(String support) {
		this.support = support;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setTagList(String tagList) {
		this.tagList = tagList;
	}

	public boolean getDigg() {
		return digg;
	}

	public void setDigg(boolean digg) {
		this.digg = digg;
	}

	public boolean getBury() {
		return bury;
	}

	public void setBury(boolean bury) {
		this.bury = bury;
	}

	public boolean getIsstore() {
		return isstore;
	}

	public void setIsstore(boolean isstore) {
		this.isstore = isstore;
	}

	public boolean getIssupport() {
		return issupport;
	}

	public void setIssupport(boolean issupport) {
		this.issupport = issupport;
	}

	public void setHot(boolean hot) {
		this.hot = hot;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setReplyTotal(int replyTotal) {
		this.replyTotal = replyTotal;
	}

	public int getReplyTotal() {
		return replyTotal;
	}

	public Userinfo getUser() {
		return user;
	}

	public void setUser(Userinfo user) {
		this.user = user;
	}

	public List<commentInfo> getRecords() {
		return records;
	}

	public void setRecords(List<commentInfo> records) {
		this.records = records;
	}

	public MMUAdInfo getAdFlag() {
		return adFlag;
	}

	public void setAdFlag(MMUAdInfo adFlag) {
		this.adFlag = adFlag;
	}
}
