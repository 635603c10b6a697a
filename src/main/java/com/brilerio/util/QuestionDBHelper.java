package com.brilerio.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class QuestionDBHelper extends SQLiteOpenHelper {

	static final String COLLECT_TABLE = "collect_question";
	static final String WRONG_TABLE = "wrong_question";

	QuestionDBHelper(Context context) {
		super(context, "question.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db, COLLECT_TABLE);
		createTable(db, WRONG_TABLE);
	}

	private void createTable(SQLiteDatabase db, String table) {
		db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " questionid INTEGER, questiontype INTEGER, question TEXT, questionselect TEXT,"
				+ " questionanswer TEXT, questiondescribe TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
