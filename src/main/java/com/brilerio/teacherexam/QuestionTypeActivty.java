/*
 * Lists the question types of one knowledge point and opens the chosen type in ExamActivity.
 * onCreate registers the activity with ExitAPP, keeps the launching intent and calls initDatas,
 * which GETs the lesson-number list for the intent's knowsid and appends one QuestionTypeBean per
 * result item to mDatas. A 110006 reply starts LoginClass, and the CallBack methods loginFinished
 * and subjectSelectFinished chain to SubjectSelectClass and then back to initDatas. Clicking a row
 * forwards the section, subject and knowledge ids to ExamActivity with the type's URL.
 */
package com.brilerio.teacherexam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerio.adapter.QuestionTypeAdapter;
import com.brilerio.adapter.QuestionTypeBean;
import com.brilerio.adapter.StaticClass;
import com.brilerio.util.ExitAPP;
import com.brilerio.util.HttpClientUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionTypeActivty extends Activity implements CallBack {

	private Button titlebar_back_bt;
	private TextView titlebar_title;
	private ListView mListView;

	/**
	 * Shared with QuestionTypeAdapter and only appended to; onFinish makes new items visible.
	 */
	private List<QuestionTypeBean> mDatas = new ArrayList<>();
	private QuestionTypeAdapter adapter;
	private QuestionTypeBean bean;
	/**
	 * Starts as the launching intent; each row click replaces it with the ExamActivity intent.
	 */
	private Intent intent;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAPP.getInstance().addActivity(this);
		setContentView(R.layout.zhangjie_questiontype);

		initView();

		intent = getIntent();

		adapter = new QuestionTypeAdapter(QuestionTypeActivty.this, mDatas);
		mListView.setAdapter(adapter);

		initDatas();
	}

	private void initView() {
		titlebar_back_bt = (Button) findViewById(R.id.titlebar_back_bt);
		titlebar_back_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("题型选择");

		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The three ids must be read before the intent field is replaced below; the new
				// intent carries the same three extras, so later reads still find them.
				bean = (QuestionTypeBean) parent.getItemAtPosition(position);
				StaticClass.examtype = 1;
				StaticClass.examtitle = "章节练习";
				int sectionid = intent.getIntExtra("sectionid",0);
				int sectionsubjectid = intent.getIntExtra("sectionsubjectid", 0);
				int knowsid = intent.getIntExtra("knowsid", 0);

				intent = new Intent(QuestionTypeActivty.this, ExamActivity.class);
				intent.putExtra("groupnum", -2);
				// The bean's url is relative and is appended to a fixed host.
				intent.putExtra("examurl", "http://ks.exam-host.example/" + bean.getUrl());
				intent.putExtra("sectionid", sectionid);
				intent.putExtra("sectionsubjectid", sectionsubjectid);
				intent.putExtra("knowsid", knowsid);
				startActivity(intent);
			}
		});

	}

	private void initDatas() {
		int knowsid = intent.getIntExtra("knowsid", 0);
		AsyncHttpClient client = HttpClientUtil.getClient();
		// Missing knowsid gives 0, which is still sent in the query.
		String url = StaticClass.ExamUrl + "exam-app-lesson-lessonnumber&knowsid=" + knowsid;
		dialog = new Dialog(this, R.style.DialogProgress);
		Window win = dialog.getWindow();
		win.setContentView(R.layout.dialog_progress);
		TextView progress_msg = (TextView) win.findViewById(R.id.progress_msg);
		// Hides the message line, so the dialog shows only its progress layout.
		progress_msg.setVisibility(View.GONE);
		dialog.setCancelable(false);

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsonStr = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					// Code 110000 means result is a flat array; for example, 3 items append 3
					// beans.
					if (110000 == code) {
						JSONArray result = jsonObject.getJSONArray("result");
						for (int j = 0; j < result.length(); j++) {
							JSONObject object = result.getJSONObject(j);
							bean = new QuestionTypeBean(object.getInt("questid"), object.getString("questype"),
									object.getInt("count"), object.getString("url"));
							mDatas.add(bean);
						}
					} else if (110006 == code) {
						// session expired: log in again, then reload
						loginClass = new LoginClass(QuestionTypeActivty.this);
						loginClass.login(QuestionTypeActivty.this);
					} else {
						Toast.makeText(QuestionTypeActivty.this, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(QuestionTypeActivty.this, "网络连接异常", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish() {
				// Called after success or failure, closing the dialog and refreshing the list.
				super.onFinish();
				dialog.cancel();
				adapter.notifyDataSetChanged();
			}
		});
	}
	LoginClass loginClass;
	@Override
	public void loginFinished() {
		// Reached through CallBack only after LoginClass.login; on failure it just closes the
		// dialog, with no reload view here.
		if (loginClass.mSucceed) {
			subjectSelectClass = new SubjectSelectClass(QuestionTypeActivty.this);
			subjectSelectClass.subjectSelect(this);
		} else {
			dialog.cancel();
		}
	}

	SubjectSelectClass subjectSelectClass;

	@Override
	public void subjectSelectFinished() {
		// A successful subject selection repeats the same knowsid request.
		if (subjectSelectClass.mSucceed) {
			initDatas();
		} else {
			dialog.cancel();
		}
	}
}
