/*
 * Both callbacks carry only the question id, not the question itself.
 */
package com.brilerio.teacherexam;

/**
 * 错题集的加入与移除，由答题页面的宿主Activity实现
 */
public interface WrongQuestionLinsten {

	public void insert(int questionId);

	public void delete(int questionId);

}
