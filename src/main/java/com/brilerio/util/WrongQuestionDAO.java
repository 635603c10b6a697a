/*
 * The question store for the wrong_question table, with no extra operations.
 */
package com.brilerio.util;

import android.content.Context;

/** 错题集 */
public class WrongQuestionDAO extends QuestionDAO {

	public WrongQuestionDAO(Context context) {
		super(context, "wrong_question");
	}
}
