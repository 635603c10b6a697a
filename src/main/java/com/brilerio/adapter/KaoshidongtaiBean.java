/*
 * Read-only exam news item holding title, summary and time strings, set in the constructor and
 * exposed through getters.
 */
package com.brilerio.adapter;

/**
 * 考试动态
 */
public class KaoshidongtaiBean {
	private String title;
	private String summary;
	private String time;

	public KaoshidongtaiBean(String title, String summary, String time) {
		this.title = title;
		this.summary = summary;
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getTime() {
		return time;
	}
}
