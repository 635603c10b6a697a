/*
 * Shows a list of past exam papers for one subject section and lets the user open a paper's
 * results or start it in ExamActivity. onCreate reads the section id and request URL from the
 * launching intent, binds ZhentiListAdapter to mDatas, and calls getDatas, which posts to that URL
 * and appends each parsed paper to mDatas. A 110006 reply starts LoginClass; as the CallBack,
 * loginFinished then runs SubjectSelectClass, and subjectSelectFinished calls getDatas again on
 * success. On any failure in that chain, the reload view is shown.
 */
package com.brilerio.teacherexam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerio.adapter.CommonAdapter;
import com.brilerio.adapter.StaticClass;
import com.brilerio.adapter.ViewHolder;
import com.brilerio.adapter.ZhentiListBean;
import com.brilerio.util.HttpClientUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivity extends Activity implements CallBack {
	private final String TAG = "QuestionActivity";
	private Button titlebar_back_bt;
	private TextView titlebar_title;
	private ListView mListView;
	/**
	 * Shared with the adapter and only appended to, so new rows appear only after
	 * notifyDataSetChanged.
	 */
	private List<ZhentiListBean> mDatas = new ArrayList<ZhentiListBean>();
	private ZhentiListAdapter adapter;
	/**
	 * Scratch reference reassigned for each parsed exam; the adapter's convert uses its own bean
	 * parameter instead.
	 */
	private ZhentiListBean bean;
	/**
	 * Holds the launching intent until the results button replaces it with the ExamActivity
	 * intent.
	 */
	private Intent intent;
	private int mSectionid;
	private String mUrl;
	private Dialog dialog;
	private View re_load_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhentilist_layout);

		initView();
		intent = getIntent();
		// A missing extra gives 0, which falls to the default case and leaves the title empty.
		mSectionid = intent.getIntExtra("sectionid", 0);
		mUrl = intent.getStringExtra("url");

		String title = "";
		// The section id only picks the title text; for example, 35 gives "英语".
		switch (mSectionid) {
		case 33:
			title = "语文";
			break;
		case 34:
			title = "数学";
			break;
		case 35:
			title = "英语";
			break;
		case 36:
			title = "生物";
			break;
		case 37:
			title = "物理";
			break;
		case 38:
			title = "化学";
			break;
		case 39:
			title = "政治";
			break;
		case 40:
			title = "历史";
			break;
		case 41:
			title = "地理";
			break;
		default:
			break;
		}
		titlebar_title.setText(title);

		// The adapter holds mDatas itself, so getDatas fills the list by appending to it and then
		// notifying.
		adapter = new ZhentiListAdapter(QuestionActivity.this, mDatas);
		mListView.setAdapter(adapter);
		getDatas();

	}

	/**
	 * Builds a fresh progress dialog on each call, so a retry after re-login replaces the previous
	 * one.
	 */
	private void getDatas() {
		AsyncHttpClient client = HttpClientUtil.getClient();
		String url = mUrl;
		dialog = new Dialog(this, R.style.DialogProgress);
		Window win = dialog.getWindow();
		win.setContentView(R.layout.dialog_progress);
		TextView progress_msg = (TextView) win.findViewById(R.id.progress_msg);
		progress_msg.setText("正在加载...");
		// The user cannot dismiss the dialog; only onFinish or the login callbacks close it.
		dialog.setCancelable(false);
		client.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Hides the reload view left visible by an earlier failure before showing the
				// dialog.
				re_load_view.setVisibility(View.GONE);
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				try {
					String jsonStr = new String(responseBody);
					JSONObject jsonObject = new JSONObject(jsonStr);
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					// Only code 110000 has its result parsed; other codes except 110006 just show
					// the server message.
					if (110000 == code) {
						JSONObject result = jsonObject.getJSONObject("result");
						JSONArray data = result.getJSONArray("data");
						if (data.length() > 0) {
							// Flattens two levels: 2 entries in data, each with 3 examslist items,
							// append 6 beans in order.
							for (int i = 0; i < data.length(); i++) {
								JSONObject object = data.getJSONObject(i);
								JSONArray list = object.getJSONArray("examslist");
								for (int j = 0; j < list.length(); j++) {
									JSONObject exam = list.getJSONObject(j);
									// Exam time and score come from the nested examsetting object;
									// examid, title and issubmit come from the exam itself.
									JSONObject examsetting = exam.getJSONObject("examsetting");
									bean = new ZhentiListBean(exam.getInt("examid"), exam.getString("exam"),
											examsetting.getInt("examtime"), examsetting.getInt("score"),
											exam.getInt("issubmit"));
									mDatas.add(bean);
								}
							}
						} else {
							Toast.makeText(QuestionActivity.this, "当前没有更多数据", Toast.LENGTH_LONG).show();
						}
					} else if (110006 == code) {
						// session expired: log in again, then reload
						loginClass = new LoginClass(QuestionActivity.this);
						loginClass.login(QuestionActivity.this);
					} else {
						Toast.makeText(QuestionActivity.this, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Shows the reload view, leaving a way to retry after a network error.
				re_load_view.setVisibility(View.VISIBLE);
				Toast.makeText(QuestionActivity.this, "网络连接异常", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish() {
				// Runs after success or failure, so the dialog always closes and any appended
				// beans get displayed.
				super.onFinish();
				dialog.dismiss();
				adapter.notifyDataSetChanged();
			}
		});
	}

	LoginClass loginClass;

	@Override
	public void loginFinished() {
		if (loginClass.mSucceed) {
			subjectSelectClass = new SubjectSelectClass(QuestionActivity.this);
			subjectSelectClass.subjectSelect(this);
		} else {
			dialog.cancel();
			re_load_view.setVisibility(View.VISIBLE);
		}
	}

	SubjectSelectClass subjectSelectClass;

	@Override
	public void subjectSelectFinished() {
		// Reloads only if subject selection succeeded; otherwise it closes the dialog and shows
		// the reload view.
		if (subjectSelectClass.mSucceed) {
			getDatas();
		} else {
			dialog.cancel();
			re_load_view.setVisibility(View.VISIBLE);
		}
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
		re_load_view = findViewById(R.id.re_load_view);
		mListView = (ListView) findViewById(R.id.listview);
	}

	/**
	 * Binds one ZhentiListBean to a zhenti_item row through CommonAdapter's ViewHolder.
	 */
	class ZhentiListAdapter extends CommonAdapter<ZhentiListBean> {

		public ZhentiListAdapter(Context mContext, List<ZhentiListBean> mDatas) {
			super(mContext, mDatas, R.layout.zhenti_item);
		}

		@SuppressLint("NewApi")
		@Override
		public void convert(ViewHolder holder, final ZhentiListBean bean) {
			TextView title_tv = holder.getView(R.id.title_tv);
			title_tv.setText(bean.getTitle());
			View item_layout = holder.getView(R.id.item_layout);
			final View function_layout = holder.getView(R.id.function_layout);
			final Button arrow_down_iv = holder.getView(R.id.arrow_down_iv);
			// A reused row starts closed; each row opens and closes by its own function layout.
			arrow_down_iv.setBackground(getResources().getDrawable(R.mipmap.triangle_a));
			function_layout.setVisibility(View.GONE);
			item_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Visibility of the function layout is the open/closed state; the arrow
					// drawable follows it.
					if (function_layout.getVisibility() == View.GONE) {
						arrow_down_iv.setBackground(getResources().getDrawable(R.mipmap.triangle_b));
						function_layout.setVisibility(View.VISIBLE);
					} else {
						arrow_down_iv.setBackground(getResources().getDrawable(R.mipmap.triangle_a));
						function_layout.setVisibility(View.GONE);
					}
				}
			});

			Button results_test = holder.getView(R.id.results_test);
			results_test.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Result mode sets examtype 1 with groupnum -2 and asks for the exam-result
					// page of this exam id.
					intent = new Intent(QuestionActivity.this, ExamActivity.class);
					StaticClass.examtype = 1;
					StaticClass.examtitle = "真题练习";
					intent.putExtra("groupnum", -2);
					intent.putExtra("testAswer", 2);
					intent.putExtra("examurl", StaticClass.ExamUrl + "exam-app-exam-result&examid=" + bean.getId());
					startActivity(intent);
				}
			});
			TextView boolWC = holder.getView(R.id.boolWC);
			// Issubmit 1 marks a finished paper, and 0 an unfinished one; other values leave the
			// label and button as they were last bound.
			if (bean.getIssubmit() == 1) {
				boolWC.setText("已完成");
				results_test.setBackground(getResources().getDrawable(R.drawable.result_2));
			}
			if (bean.getIssubmit() == 0) {
				boolWC.setText("未完成");
				results_test.setClickable(false);
			}

			Button start_test = holder.getView(R.id.start_test);
			start_test.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Start mode sets examtype 0 and passes the paper's time limit and id with the
					// question-selection URL.
					StaticClass.examtype = 0;
					StaticClass.examtitle = "真题练习";
					Intent intent = new Intent(QuestionActivity.this, ExamActivity.class);
					intent.putExtra("usetime", bean.getUsetime());
					intent.putExtra("title", "真题练习");
					intent.putExtra("examurl",
							StaticClass.ExamUrl + "exam-app-exam-selectquestions&examid=" + bean.getId());
					intent.putExtra("cid", bean.getId());
					startActivity(intent);
				}
			});

		}

	}

}
