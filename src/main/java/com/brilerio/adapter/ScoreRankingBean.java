/*
 * Read-only ranking row: rank and score are ints, while the photo, phone and time are strings
 * passed through unchanged. All five values are fixed at construction.
 */
package com.brilerio.adapter;

/**
 * 成绩排名
 */
public class ScoreRankingBean {
	private int ranking;
	private String userphoto;
	private String userphone;
	private int score;
	private String time;

	public ScoreRankingBean(int ranking, String userphoto, String userphone, int score, String time) {
		this.ranking = ranking;
		this.userphoto = userphoto;
		this.userphone = userphone;
		this.score = score;
		this.time = time;
	}

	public int getRanking() {
		return ranking;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public String getUserphone() {
		return userphone;
	}

	public int getScore() {
		return score;
	}

	public String getTime() {
		return time;
	}
}
