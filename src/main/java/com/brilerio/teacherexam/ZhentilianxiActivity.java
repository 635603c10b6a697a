/*
 * Loads the sections of a real-exam practice from the exam-app-exam endpoint with a GET and lists
 * them. Tapping a section opens QuestionActivity for that section. initDatas shows a progress
 * dialog, reads the data only when the result type is 1, appends to mDatas and refreshes the
 * adapter in onFinish. A 110006 code runs the same login and subject-selection chain, which calls
 * initDatas again on success or shows re_load_view on failure. Both the title-bar back button and
 * the back key start MainActivity.
 */
package com.brilerio.teacherexam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerio.adapter.StaticClass;
import com.brilerio.adapter.ZhenTiAdapter;
import com.brilerio.adapter.ZhenTiBean;
import com.brilerio.util.HttpClientUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhentilianxiActivity extends Activity implements CallBack {

	private static final String TAG = ZhentilianxiActivity.class.getSimpleName();
	private Dialog dialog;
	private ListView mListView;
	private Intent intent;
	private Button titlebar_back_bt;
	private int type;
	private View re_load_view;
	private TextView titlebar_title;
	private List<ZhenTiBean> mDatas = new ArrayList<ZhenTiBean>();
	private ZhenTiAdapter adapter;
	private ZhenTiBean bean;
	LoginClass loginClass;
	SubjectSelectClass subjectSelectClass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhentilist_layout);
		initView();
		// The adapter holds mDatas itself, so the appends in onSuccess show after
		// notifyDataSetChanged in onFinish.
		adapter = new ZhenTiAdapter(this, mDatas);
		mListView.setAdapter(adapter);
		initDatas();
	}

	private void initDatas() {
		AsyncHttpClient client = HttpClientUtil.getClient();
		final String url = StaticClass.ExamUrl + "exam-app-exam";
		dialog = new Dialog(this , R.style.DialogProgress);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_progress);
		TextView progress_text = (TextView) window.findViewById(R.id.progress_msg);
		progress_text.setVisibility(View.GONE);
		dialog.setCancelable(false);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				re_load_view.setVisibility(View.GONE);
				dialog.show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(json);
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					if (110000 == code) {
						JSONObject result = jsonObject.getJSONObject("result");
						type = result.getInt("type");
						// Only type 1 is handled; for any other type the list stays as it was and
						// no message is shown.
						switch (type) {
						case 1:
							JSONArray data = result.getJSONArray("data");
							for (int j = 0; j < data.length(); j++) {
								JSONObject object = data.getJSONObject(j);
								bean = new ZhenTiBean(object.getInt("sectionid"),
										object.getString("section"));
								mDatas.add(bean);
							}
							break;
						}
					} else if (110006 == code) {
						loginClass = new LoginClass(ZhentilianxiActivity.this);
						loginClass.login(ZhentilianxiActivity.this);
					} else {
						Toast.makeText(ZhentilianxiActivity.this, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				re_load_view.setVisibility(View.VISIBLE);
				Toast.makeText(ZhentilianxiActivity.this, "网络连接异常", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				dialog.cancel();
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void initView() {
		titlebar_back_bt = (Button) findViewById(R.id.titlebar_back_bt);
		titlebar_back_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This starts MainActivity rather than calling finish, so this activity stays on
				// the back stack.
				intent = new Intent(ZhentilianxiActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});
		
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("真题练习");
		
		re_load_view = findViewById(R.id.re_load_view);
		re_load_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initDatas();
			}
		});
		
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped bean comes back from the adapter, and its section id is sent both as
				// an extra and as the sectionid query in the URL.
				bean = (ZhenTiBean) parent.getItemAtPosition(position);
				intent = new Intent(ZhentilianxiActivity.this, QuestionActivity.class);
				intent.putExtra("sectionid", bean.getSectionId());
				intent.putExtra("url", StaticClass.ExamUrl + "exam-app-exam&sectionid=" + bean.getSectionId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void loginFinished() {
		// If login fails, the dialog from the last initDatas call is cancelled and the reload view
		// is offered.
		if (loginClass.mSucceed) {
			subjectSelectClass = new SubjectSelectClass(this);
			subjectSelectClass.subjectSelect(this);
		} else {
			dialog.cancel();
			re_load_view.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void subjectSelectFinished() {
		if (subjectSelectClass.mSucceed) {
			initDatas();
		} else {
			dialog.cancel();
			re_load_view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On the key-down of back, MainActivity is started. The event is still passed to super
		// afterwards, so the usual back handling also follows.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
