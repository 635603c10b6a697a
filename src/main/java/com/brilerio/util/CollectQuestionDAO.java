/*
 * The question store for the collect_question table; deleteAll empties that table in one call.
 */
package com.brilerio.util;

import android.content.Context;

/** 收藏的试题 */
public class CollectQuestionDAO extends QuestionDAO {

	public CollectQuestionDAO(Context context) {
		super(context, "collect_question");
	}

	public void deleteAll() {
		db.delete("collect_question", null, null);
	}
}
