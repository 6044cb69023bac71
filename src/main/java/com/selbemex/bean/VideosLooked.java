/*
 * Holder for one page of a video list: the Videoinfo records plus totalCount and totalPage, both
 * kept as strings, so numeric use needs parsing.
 */
package com.selbemex.bean;

import java.util.List;

public class VideosLooked {
	private String totalCount;
	private String totalPage;
	private List<Videoinfo> records;

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public List<Videoinfo> getRecords() {
		return records;
	}

	public void setRecords(List<Videoinfo> records) {
		this.records = records;
	}
}
