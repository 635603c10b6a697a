/*
 * Holds a part id and its text, both set once by the constructor and only read afterwards.
 */
package com.brilerio.adapter;

/**
 * 章节练习：知识点
 */
public class ZhangjieChildBean {
	private int partId;
	private String part;

	public ZhangjieChildBean(int partId, String part) {
		this.partId = partId;
		this.part = part;
	}

	public int getPartId() {
		return partId;
	}

	public String getPart() {
		return part;
	}
}
