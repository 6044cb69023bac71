/*
 * Plain holder for one group: an id, a typename and a list of MessageInfo entries, each a code
 * with a message.
 */
package com.selbemex.bean;

import java.util.List;

public class SearchBysort {
	private String id;
	private String typename;
	private List<MessageInfo> namesbytype;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public List<MessageInfo> getNamesbytype() {
		return namesbytype;
	}

	public void setNamesbytype(List<MessageInfo> namesbytype) {
		this.namesbytype = namesbytype;
	}
}
