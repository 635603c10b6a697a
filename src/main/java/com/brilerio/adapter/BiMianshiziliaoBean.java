/*
 * Read-only record for one study-material item, filled by the constructor and read through
 * getters. The id and attach fields are stored but have no getter here.
 */
package com.brilerio.adapter;

/**
 * 笔面试资料
 */
public class BiMianshiziliaoBean {
	private int id;
	private String title;
	private String summary;
	private int permission;//所需积分，0为免费
	private String url;
	private String attach;
	private String time;

	public BiMianshiziliaoBean(int id, String title, String summary, int permission, String url, String attach,
			String time) {
		this.id = id;
		this.title = title;
		this.summary = summary;
		this.permission = permission;
		this.url = url;
		this.attach = attach;
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public int getPermission() {
		return permission;
	}

	public String getUrl() {
		return url;
	}

	public String getTime() {
		return time;
	}
}
