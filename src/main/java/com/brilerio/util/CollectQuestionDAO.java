package com.brilerio.util;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilerio.adapter.ExamBean;

public class CollectQuestionDAO {

	private static final String TABLE = QuestionDBHelper.COLLECT_TABLE;
	private QuestionDBHelper helper;
	private SQLiteDatabase db;

	public CollectQuestionDAO(Context context) {
		helper = new QuestionDBHelper(context);
		db = helper.getWritableDatabase();
	}

	public void insert(ExamBean bean) {
		ContentValues values = new ContentValues();
		values.put("questionid", bean.getQuestionid());
		values.put("questiontype", bean.getQuestiontype());
		values.put("question", bean.getQuestion());
		values.put("questionselect", bean.getQuestionselect());
		values.put("questionanswer", bean.getQuestionanswer());
		values.put("questiondescribe", bean.getQuestiondescribe());
		db.insert(TABLE, null, values);
	}

	public void delete(int questionid) {
		db.delete(TABLE, "questionid = ?", new String[] { String.valueOf(questionid) });
	}

	public void deleteAll() {
		db.delete(TABLE, null, null);
	}

	public boolean positionExist(int questionid) {
		Cursor cursor = db.query(TABLE, new String[] { "_id" }, "questionid = ?",
				new String[] { String.valueOf(questionid) }, null, null, null);
		boolean exist = cursor.moveToFirst();
		cursor.close();
		return exist;
	}

	public List<ExamBean> findAll() {
		List<ExamBean> list = new ArrayList<ExamBean>();
		Cursor cursor = db.query(TABLE, new String[] { "questionid", "questiontype", "question",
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
