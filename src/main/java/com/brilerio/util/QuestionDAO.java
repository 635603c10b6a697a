/*
 * Stores questions as rows of one SQLite table, chosen by the subclass, in the shared database
 * question.db. The constructor opens the database for writing at once. insert, delete,
 * questionExist and findAll then work on that table only, and closeDB closes it.
 */
package com.brilerio.util;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brilerio.adapter.ExamBean;

/**
 * A store of questions in one table of question.db; the collection and the wrong-question book
 * each have their own table.
 */
abstract class QuestionDAO {

	private final String table;
	private final SQLiteOpenHelper helper;
	protected final SQLiteDatabase db;

	QuestionDAO(Context context, String table) {
		this.table = table;
		helper = new SQLiteOpenHelper(context, "question.db", null, 1) {
			// Creates both tables whichever subclass opens the database first, so the other
			// subclass finds its table already there.
			@Override
			public void onCreate(SQLiteDatabase db) {
				createTable(db, "collect_question");
				createTable(db, "wrong_question");
			}

			// With the version fixed at 1, this is not called.
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		db = helper.getWritableDatabase();
	}

	private static void createTable(SQLiteDatabase db, String table) {
		db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " questionid INTEGER, questiontype INTEGER, question TEXT, questionselect TEXT,"
				+ " questionanswer TEXT, questiondescribe TEXT)");
	}

	/**
	 * Does not check for duplicates: inserting a question already present adds a second row, and
	 * questionExist is the way to test beforehand.
	 */
	public void insert(ExamBean bean) {
		ContentValues values = new ContentValues();
		values.put("questionid", bean.getQuestionid());
		values.put("questiontype", bean.getQuestiontype());
		values.put("question", bean.getQuestion());
		values.put("questionselect", bean.getQuestionselect());
		values.put("questionanswer", bean.getQuestionanswer());
		values.put("questiondescribe", bean.getQuestiondescribe());
		db.insert(table, null, values);
	}

	/**
	 * Removes every row with that question id, duplicates included.
	 */
	public void delete(int questionid) {
		db.delete(table, "questionid = ?", new String[] { String.valueOf(questionid) });
	}

	public boolean questionExist(int questionid) {
		Cursor cursor = db.query(table, new String[] { "_id" }, "questionid = ?",
				new String[] { String.valueOf(questionid) }, null, null, null);
		// moveToFirst is true only if at least one row matched.
		boolean exist = cursor.moveToFirst();
		cursor.close();
		return exist;
	}

	public List<ExamBean> findAll() {
		List<ExamBean> list = new ArrayList<ExamBean>();
		Cursor cursor = db.query(table, new String[] { "questionid", "questiontype", "question",
				"questionselect", "questionanswer", "questiondescribe" }, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			list.add(new ExamBean(cursor.getInt(0), cursor.getInt(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4), cursor.getString(5)));
		}
		cursor.close();
		return list;
	}

	public void closeDB() {
		helper.close();
	}
}
