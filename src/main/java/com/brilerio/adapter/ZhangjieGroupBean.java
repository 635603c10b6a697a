/*
 * Holds a section id, its text and a sectionsubjectid as passed to the constructor, with a getter
 * for the text.
 */
package com.brilerio.adapter;

/**
 * 章节练习：章节
 */
public class ZhangjieGroupBean {
	private int sectionid;
	private String section;
	private int sectionsubjectid;

	public ZhangjieGroupBean(int sectionid, String section, int sectionsubjectid) {
		this.sectionid = sectionid;
		this.section = section;
		this.sectionsubjectid = sectionsubjectid;
	}

	public String getSection() {
		return section;
	}
}
