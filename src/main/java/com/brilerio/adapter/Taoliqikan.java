/*
 * Read-only journal entry holding a thumbnail, title, description and time as strings, each set
 * once by the constructor and returned by its own getter.
 */
package com.brilerio.adapter;

/**
 * 期刊
 */
public class Taoliqikan {
	private String thumb;
	private String title;
	private String description;
	private String time;

	public Taoliqikan(String thumb, String title, String description, String time) {
		this.thumb = thumb;
		this.title = title;
		this.description = description;
		this.time = time;
	}

	public String getThumb() {
		return thumb;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getTime() {
		return time;
	}
}
