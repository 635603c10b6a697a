/*
 * Read-only notification holding a title and a time string, both fixed at construction.
 */
package com.brilerio.adapter;

/**
 * 消息通知
 */
public class UserInfomBean {
	private String title;
	private String time;

	public UserInfomBean(String title, String time) {
		this.title = title;
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}
}
