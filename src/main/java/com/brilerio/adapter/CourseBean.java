/*
 * Read-only course record set once in the constructor. Every field except id has a getter, and
 * time, period and cost stay plain strings with no parsing.
 */
package com.brilerio.adapter;

/**
 * 课程
 */
public class CourseBean {
	private int id;
	private String title;
	private String description;
	private String subject;
	private String courseTime;
	private String period;
	private String cost;

	public CourseBean(int id, String title, String description, String subject, String courseTime, String period,
			String cost) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.subject = subject;
		this.courseTime = courseTime;
		this.period = period;
		this.cost = cost;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getSubject() {
		return subject;
	}

	public String getCourseTime() {
		return courseTime;
	}

	public String getPeriod() {
		return period;
	}

	public String getCost() {
		return cost;
	}
}
