/*
 * Plain data holder for one leaderboard entry: rank, photo path, phone text and an integer score,
 * which TranscriptAdapter reads. The no-argument constructor leaves ranking and score at 0 and
 * both strings null.
 */
package com.brilerio.adapter;

public class TranscriptBean {

	/**
	 * TranscriptAdapter treats 1 to 3 as trophy ranks and shows any other value as a plain number.
	 */
	private int ranking;
	private String userphoto;
	private String userphone;
	private int score;

	public TranscriptBean() {
	}

	public TranscriptBean(int ranking, String userphoto, String userphone,
			int score) {
		this.ranking = ranking;
		this.userphoto = userphoto;
		this.userphone = userphone;
		this.score = score;
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}

	public String getUserphone() {
		return userphone;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

}
