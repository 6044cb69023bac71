/*
 * Holder for a page of replies: the records plus an int totalCount kept apart from records.size().
 */
package com.selbemex.bean;

import java.util.List;

public class comments {
	private int totalCount;
	private List<commentInfo> records;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<commentInfo> getRecords() {
		return records;
	}

	public void setRecords(List<commentInfo> records) {
		this.records = records;
	}
}
