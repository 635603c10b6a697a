/*
 * Loads the notice list from the exam server and shows it in a ListView, where a long press
 * removes an item through the adapter. getDatas sends the request, and a success code refills the
 * shared list. Another code starts a login through LoginClass, then, if it succeeds, a subject
 * submission through SubjectSelectClass, and only if that also succeeds does getDatas run again.
 * The two CallBack methods chain these steps, so loginClass and subjectSelectClass must be set
 * before their callbacks read mSucceed.
 */
package com.brilerio.teacherexam;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerio.adapter.StaticClass;
import com.brilerio.adapter.UserInfomBean;
import com.brilerio.adapter.UserInformAdapter;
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

//类：消息通知
public class UserInformActivity extends Activity implements CallBack {

	private Button titlebar_back_bt;
	private TextView titlebar_title;
	private ListView mListView;
	/**
	 * Filled in place rather than replaced, so the list object given to the adapter is the one
	 * that changes.
	 */
	private List<UserInfomBean> mDatas = new ArrayList<UserInfomBean>();
	private UserInformAdapter adapter;
	private Dialog dialog;
	LoginClass loginClass;
	SubjectSelectClass subjectSelectClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAPP.getInstance().addActivity(this);
		setContentView(R.layout.user_inform);
		initView();
		getDatas();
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
		titlebar_title.setText("消息通知");

		mListView = (ListView) findViewById(R.id.inform_listview);
		adapter = new UserInformAdapter(this, mDatas);
		mListView.setAdapter(adapter);
		// 长按删除该条通知
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.remove(position);
				return true;
			}
		});
	}

	private void getDatas() {
		AsyncHttpClient client = HttpClientUtil.getClient();
		String url = StaticClass.ExamUrl + "user-app-inform";

		// A new dialog is built on every call, including the reload after a new login; the field
		// always points at the latest one.
		dialog = new Dialog(this, R.style.DialogProgress);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_progress);
		TextView progress_msg = (TextView) window.findViewById(R.id.progress_msg);
		progress_msg.setText("正在加载...");
		dialog.setCancelable(false);

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsonstr = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(jsonstr);
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					if (110000 == code) {
						// Clearing first makes a reload replace the old items instead of appending
						// to them.
						mDatas.clear();
						JSONArray result = jsonObject.getJSONArray("result");
						for (int i = 0; i < result.length(); i++) {
							JSONObject object = result.getJSONObject(i);
							mDatas.add(new UserInfomBean(object.getString("title"), object.getString("time")));
						}
					} else if (110006 == code) {
						loginClass = new LoginClass(UserInformActivity.this);
						loginClass.login(UserInformActivity.this);
					} else {
						Toast.makeText(UserInformActivity.this, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// A malformed body is only logged; the list keeps its earlier contents.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(UserInformActivity.this, "网络连接异常", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish() {
				// onFinish runs after both success and failure, so the dialog always closes and
				// the adapter is refreshed even when nothing changed.
				super.onFinish();
				dialog.cancel();
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void loginFinished() {
		if (loginClass.mSucceed) {
			subjectSelectClass = new SubjectSelectClass(this);
			subjectSelectClass.subjectSelect(this);
		}
	}

	@Override
	public void subjectSelectFinished() {
		if (subjectSelectClass.mSucceed) {
			getDatas();
		}
	}

}
