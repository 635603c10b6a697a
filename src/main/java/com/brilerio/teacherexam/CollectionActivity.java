/*
 * Lists the questions stored by CollectQuestionDAO and reloads them on each onResume, so changes
 * made on other screens appear on return. Tapping an item sets the exam type and title in
 * StaticClass and opens ExamActivity at that position. The delete-all button empties both the DAO
 * and the list, and the DAO is closed in onDestroy.
 */
package com.brilerio.teacherexam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerio.adapter.CollectionAdapter;
import com.brilerio.adapter.ExamBean;
import com.brilerio.adapter.StaticClass;
import com.brilerio.util.CollectQuestionDAO;
import com.brilerio.util.ExitAPP;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends Activity implements View.OnClickListener {

	private final String TAG = "CollectionActivity";
	private TextView titlebar_title;
	private Button titlebar_back_bt, deleteall_bt;
	private ListView mListView;
	/**
	 * This is the same list object handed to the adapter, so it is cleared and refilled in place
	 * and never replaced.
	 */
	private List<ExamBean> mDatas = new ArrayList<ExamBean>();
	private CollectionAdapter collectionAdapter;
	CollectQuestionDAO collectQuestionDAO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAPP.getInstance().addActivity(this);
		setContentView(R.layout.collection_layout);

		initView();

		// Must exist before onResume, which runs after onCreate and calls getDatas.
		collectQuestionDAO = new CollectQuestionDAO(this);
		collectionAdapter = new CollectionAdapter(this, mDatas);
		mListView.setAdapter(collectionAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getDatas();
	}

	private void initView() {
		titlebar_back_bt = (Button) findViewById(R.id.titlebar_back_bt);
		titlebar_back_bt.setOnClickListener(this);
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("我的收藏");

		deleteall_bt = (Button) findViewById(R.id.deleteall_bt);
		deleteall_bt.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(new ItemClickListener());
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the position travels in the intent; the exam type 3 and the title go through
			// the static fields of StaticClass.
			StaticClass.examtype = 3;
			StaticClass.examtitle = "我的收藏";
			Intent intent = new Intent(CollectionActivity.this, ExamActivity.class);
			intent.putExtra("currentPosition", position);
			startActivity(intent);
		}
	}

	private void getDatas() {

		mDatas.clear();
		// Replaces the whole list with everything findAll returns, so nothing from a previous load
		// is kept.
		mDatas.addAll(collectQuestionDAO.findAll());
		collectionAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		collectQuestionDAO.closeDB();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back_bt:
			finish();
			break;
		case R.id.deleteall_bt:
			// Deletes the stored questions first, then empties the in-memory list, so the view and
			// the database both end up empty.
			collectQuestionDAO.deleteAll();
			mDatas.clear();
			collectionAdapter.notifyDataSetChanged();
			Toast.makeText(this, "所有试题已清除", Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}
	}
}
