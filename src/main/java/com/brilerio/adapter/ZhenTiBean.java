/*
 * Holds a section id and its text, set once by the constructor and read back through getters.
 */
package com.brilerio.adapter;

/**
 * 真题章节
 */
public class ZhenTiBean {
	private int sectionId;
	private String section;

	public ZhenTiBean(int sectionId, String section) {
		this.sectionId = sectionId;
		this.section = section;
	}

	public int getSectionId() {
		return sectionId;
	}

	public String getSection() {
		return section;
	}
}
