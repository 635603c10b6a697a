/*
 * Data holder for one list entry: id, title, time used, score and an integer submit flag. The
 * constructor sets every field except isSelect, which starts false and changes only through
 * setSelect.
 */
package com.brilerio.adapter;

public class ZhentiListBean {
	private int id;
	private String title;
	private int usetime;
	/**
	 * Not a constructor argument, so a new bean always starts unselected.
	 */
	private boolean isSelect;

	private int score;
	/**
	 * Stored as an int rather than a boolean, and returned unchanged by getIssubmit.
	 */
	private int issubmit;

	public ZhentiListBean(int id, String title, int usetime, int score,
			int issubmit) {
		super();
		this.id = id;
		this.title = title;
		this.usetime = usetime;
		this.score = score;
		this.issubmit = issubmit;
	}

	public int getIssubmit() {
		return issubmit;
	}

	public void setIssubmit(int issubmit) {
		this.issubmit = issubmit;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getUsetime() {
		return usetime;
	}

	public void setUsetime(int usetime) {
		this.usetime = usetime;
	}
}
