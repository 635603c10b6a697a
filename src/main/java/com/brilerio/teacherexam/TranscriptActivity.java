/*
 * Shows the ranking for one simulated exam. getDatas fetches the ranking for the examid extra,
 * fills in the user's own rank and score, and appends the leaderboard rows to mDatas behind a
 * TranscriptAdapter. When the server answers with code 110006, the activity starts a new login
 * through LoginClass. loginFinished then reselects the exam subject through SubjectSelectClass,
 * and subjectSelectFinished repeats getDatas only if that also succeeded. A failure anywhere in
 * the chain shows re_load_view, and clicking it clears the list and fetches again.
 */
package com.brilerio.teacherexam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerio.adapter.StaticClass;
import com.brilerio.adapter.TranscriptAdapter;
import com.brilerio.adapter.TranscriptBean;
import com.brilerio.util.HttpClientUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranscriptActivity extends Activity implements CallBack {

	private final static String TAG = "TranscriptActivity";
	private Button titlebar_back_bt;
	private Button titlebar_share;
	private TextView titlebar_title;
	private View score_view;
	private ImageView photo_img;
	private TextView ranking_tv;
	private TextView score_tv;
	private View re_load_view;
	private ListView mlistView;
	/**
	 * Backing list shared with the adapter. getDatas only appends to it, so it must be cleared
	 * before a refetch or the rows appear twice.
	 */
	private List<TranscriptBean> mDatas = new ArrayList<TranscriptBean>();
	private TranscriptAdapter adapter;
	/**
	 * Replaced on every getDatas call, so loginFinished and subjectSelectFinished cancel whichever
	 * dialog was created last.
	 */
	private Dialog dialog;
	private TranscriptBean bean;
	private Intent intent;
	LoginClass loginClass;
	SubjectSelectClass subjectSelectClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transcript);
		initView();
		// The adapter must exist before getDatas runs, because the async onFinish calls
		// notifyDataSetChanged on it.
		adapter = new TranscriptAdapter(TranscriptActivity.this, mDatas);
		mlistView.setAdapter(adapter);
		getDatas();
	}

	// 初始化控件
	private void initView() {
		titlebar_back_bt = (Button) findViewById(R.id.titlebar_back_bt);
		titlebar_back_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TranscriptActivity.this.finish();

			}
		});
		titlebar_share = (Button) findViewById(R.id.titlebar_back_shere);
		titlebar_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(TranscriptActivity.this, "分享成功",
						Toast.LENGTH_LONG).show();

			}
		});
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("成绩单");

		score_view = findViewById(R.id.score_view);

		photo_img = (ImageView) findViewById(R.id.photo_img);
		ranking_tv = (TextView) findViewById(R.id.ranking_tv);
		score_tv = (TextView) findViewById(R.id.score_tv);

		re_load_view = findViewById(R.id.re_load_view);
		re_load_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing first keeps the retried fetch from appending a second copy of the rows.
				mDatas.clear();
				getDatas();

			}
		});

		mlistView = (ListView) findViewById(R.id.transcript_lv);
	}

	// 获取数据
	private void getDatas() {

		AsyncHttpClient client = HttpClientUtil.getClient();
		intent = getIntent();
		// Defaults to 0 when the starting intent carries no examid.
		int examid = intent.getIntExtra("examid", 0);
		String url = StaticClass.ExamUrl + "exam-app-simulate-ranking&examid="
				+ examid;
		dialog = new Dialog(TranscriptActivity.this, R.style.DialogProgress);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_progress);
		TextView mmsg = (TextView) window.findViewById(R.id.progress_msg);
		mmsg.setText("正在获取最新排名...");
		// The user cannot dismiss the dialog while the request runs; onFinish cancels it.
		dialog.setCancelable(false);

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// Both panels are hidden while loading. Success shows score_view and failure shows
				// re_load_view, while the re-login branch shows neither until the login chain
				// ends.
				score_view.setVisibility(View.GONE);
				re_load_view.setVisibility(View.GONE);
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				JSONObject jsonObject;
				String jsonstr = new String(responseBody);
				try {
					jsonObject = new JSONObject(jsonstr);
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					if (code == 110000) {
						JSONObject result = jsonObject.getJSONObject("result");
						JSONObject self = result.getJSONObject("self");
						// Rank and score come from the reply's self object; for example, index 3
						// and score 85 display as 第3名 and 85分.
						ranking_tv.setText("第" + self.getInt("index") + "名");
						score_tv.setText(self.getInt("score") + "分");
						JSONArray list = result.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							JSONObject object = list.getJSONObject(i);
							// The displayed rank is the list position plus one, so the first entry
							// shows 1 whatever the server sent.
							bean = new TranscriptBean(i + 1,
									object.getString("photo"),
									object.getString("ehusername"),
									object.getInt("ehscore"));
							mDatas.add(bean);
						}
						score_view.setVisibility(View.VISIBLE);
					} else if (code == 110006) {
						// 登录失效，重新登录
						loginClass = new LoginClass(TranscriptActivity.this);
						// The ranking is fetched again only after loginFinished and
						// subjectSelectFinished both see success.
						loginClass.login(TranscriptActivity.this);
					} else {
						re_load_view.setVisibility(View.VISIBLE);
						Toast.makeText(TranscriptActivity.this, message,
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					// A missing key or malformed body lands here; rows parsed before the failure
					// stay in mDatas and are still drawn by onFinish.
					e.printStackTrace();
					re_load_view.setVisibility(View.VISIBLE);
					Toast.makeText(TranscriptActivity.this, "数据异常",
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				re_load_view.setVisibility(View.VISIBLE);
				Toast.makeText(TranscriptActivity.this, "网络异常",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.cancel();
				// Runs after success and failure alike, so the list redraws with whatever rows
				// were appended.
				adapter.notifyDataSetChanged();
			}

		});

	}

	@Override
	public void loginFinished() {
		// loginClass is only assigned in the 110006 branch of getDatas, the one place this
		// activity starts a login.
		if (loginClass.mSucceed) {
			subjectSelectClass = new SubjectSelectClass(
					TranscriptActivity.this);
			subjectSelectClass.subjectSelect(this);
		} else {
			dialog.cancel();
			re_load_view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void subjectSelectFinished() {
		if (subjectSelectClass.mSucceed) {
			// The 110006 reply added no rows, so the retried fetch starts from an empty list.
			getDatas();
		} else {
			dialog.cancel();
			re_load_view.setVisibility(View.VISIBLE);
		}
	}

}
