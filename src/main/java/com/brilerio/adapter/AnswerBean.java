/*
 * Holds one exam answer: an id, the answer text and a score string. Id and answer have setters,
 * but the score has only a getter, so it is fixed at construction.
 */
package com.brilerio.adapter;

/**
 * 考试中每题的作答，id 为 -1 表示未作答
 */
public class AnswerBean {
	private int id;
	private String answer;
	private String score;

	public AnswerBean(int id, String answer, String score) {
		this.id = id;
		this.answer = answer;
		this.score = score;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getScore() {
		return score;
	}
}
