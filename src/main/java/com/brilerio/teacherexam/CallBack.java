/*
 * Callback with two notifications, one after login and one after subject selection.
 */
package com.brilerio.teacherexam;

public interface CallBack {

	public void loginFinished();

	public void subjectSelectFinished();

}
