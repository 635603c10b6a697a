/*
 * Loads the exam list from the exam-app-exam endpoint and shows each exam as a row that opens to
 * reveal buttons for taking the exam or viewing its result, both through ExamActivity. getDatas
 * posts the request and shows a progress dialog that cannot be cancelled while it runs. It appends
 * the parsed beans to mDatas and refreshes the adapter in onFinish. A 110006 code starts a login;
 * loginFinished then runs a subject selection, and subjectSelectFinished calls getDatas again. A
 * failure at either step shows re_load_view, and tapping it reloads.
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

public class ZhentiListActivity extends Activity implements CallBack {
	
	private final String TAG = ZhentiListActivity.class.getSimpleName();
	private Dialog dialog;
	private ListView mListView;
	private Intent intent;
	private Button titlebar_back_bt;
	private int type;
	private View re_load_view;
	private TextView titlebar_title;
	private List<ZhentiListBean> mDatas = new ArrayList<ZhentiListBean>();
	private ZhentiListAdapter adapter;
	private ZhentiListBean bean;
	LoginClass loginClass;
	SubjectSelectClass subjectSelectClass;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAPP.getInstance().addActivity(this);
		setContentView(R.layout.zhentilist_layout);
		initView();
		// The adapter wraps mDatas itself, so beans appended in onSuccess appear once onFinish
		// calls notifyDataSetChanged; this runs after initView because mListView is only assigned
		// there.
		adapter = new ZhentiListAdapter(ZhentiListActivity.this, mDatas);
		mListView.setAdapter(adapter);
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
		titlebar_title.setText("真题练习");
		
		re_load_view = findViewById(R.id.re_load_view);
		re_load_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDatas();
			}
		});
		
		mListView = (ListView) findViewById(R.id.listview);
	}
	
	private void getDatas() {
		AsyncHttpClient client = HttpClientUtil.getClient();
		final String url = StaticClass.ExamUrl + "exam-app-exam";
		// Each call builds a new dialog and stores it in the field, so loginFinished and
		// subjectSelectFinished cancel the one from the latest request.
		dialog = new Dialog(this , R.style.DialogProgress);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_progress);
		TextView progress_text = (TextView) window.findViewById(R.id.progress_msg);
		progress_text.setText("正在加载...");
		dialog.setCancelable(false);
		client.post(url, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				re_load_view.setVisibility(View.GONE);
				dialog.show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String json = new String(responseBody);
					JSONObject jsonObject = new JSONObject(json);
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					if (110000 == code) {
						JSONObject result = jsonObject.getJSONObject("result");
						type = result.getInt("type");
						// Type 1 opens ZhentilianxiActivity and still goes on to read "data" here,
						// type 2 only reads "data", and any other value returns before the list is
						// touched.
						switch (type) {
						case 1:
							intent = new Intent(ZhentiListActivity.this,
									ZhentilianxiActivity.class);
							startActivity(intent);
							break;

						case 2:
							break;

						default:
							return;
						}
						JSONArray list = result.getJSONArray("data");
						if (list.length() > 0) {
							for (int i = 0; i < list.length(); i++) {
								JSONObject object = list.getJSONObject(i);
								// Exam time and score come from the nested examsetting object,
								// while id, title and issubmit come from the item itself. A
								// missing key throws JSONException, which ends the loop but keeps
								// the items already added.
								JSONObject examsetting = object.getJSONObject("examsetting");
								bean = new ZhentiListBean(object.getInt("examid"),
										object.getString("exam"), examsetting.getInt("examtime"),
										examsetting.getInt("score"), object.getInt("issubmit"));
								mDatas.add(bean);
							}
						} else {
							Toast.makeText(ZhentiListActivity.this, "当前没有更多数据", Toast.LENGTH_LONG).show();
						}
					} else if (110006 == code) {
						loginClass = new LoginClass(ZhentiListActivity.this);
						loginClass.login(ZhentiListActivity.this);
					} else {
						Toast.makeText(ZhentiListActivity.this, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				re_load_view.setVisibility(View.VISIBLE);
				Toast.makeText(ZhentiListActivity.this, "网络连接异常", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// The dialog is dismissed and the list refreshed on both success and failure.
				dialog.dismiss();
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void loginFinished() {
		// loginClass is assigned only in the 110006 branch, just before login is called with this
		// activity as the callback, so it is set by the time this runs.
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
			getDatas();
		} else {
			dialog.cancel();
			re_load_view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Binds each ZhentiListBean to a zhenti_item row. Since rows are reused, every call resets the
	 * arrow and hides the function layout before attaching new listeners.
	 */
	class ZhentiListAdapter extends CommonAdapter<ZhentiListBean> {
		
		public ZhentiListAdapter(Context context, List<ZhentiListBean> datas) {
			super(context, datas, R.layout.zhenti_item);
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
					// This sets the activity's intent field, and StaticClass.examtype and
					// examtitle are set before launch. The URL asks for the result of this exam by
					// its id.
					intent = new Intent(ZhentiListActivity.this, ExamActivity.class);
					StaticClass.examtype = 1;
					StaticClass.examtitle = "真题练习";
					intent.putExtra("groupnum", -2);
					intent.putExtra("testAswer", 2);
					intent.putExtra("examurl", StaticClass.ExamUrl + "exam-app-exam-result&examid=" + bean.getId());
					startActivity(intent);
				}
			});
			
			TextView boolWC = holder.getView(R.id.boolWC);
			// A value of 1 marks the exam done and gives the result button another background. A
			// value of 0 marks it not done and disables that button. Any other value changes
			// neither view.
			int issubmit = bean.getIssubmit();
			if (issubmit == 1) {
				boolWC.setText("已完成");
				results_test.setBackground(getResources().getDrawable(R.drawable.result_2));
			}
			if (issubmit == 0) {
				boolWC.setText("未完成");
				// This must come after setOnClickListener above, which makes a view clickable
				// again.
				results_test.setClickable(false);
			}
			
			Button start_test = holder.getView(R.id.start_test);
			start_test.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The start button sets examtype 0 and sends the exam's usetime, title and
					// question-selection URL, with the exam id also passed as cid.
					StaticClass.examtype = 0;
					StaticClass.examtitle = "真题练习";
					Intent intent = new Intent(ZhentiListActivity.this, ExamActivity.class);
					intent.putExtra("usetime", bean.getUsetime());
					intent.putExtra("title", "真题练习");
					intent.putExtra("examurl", StaticClass.ExamUrl + 
							"exam-app-exam-selectquestions&examid=" + bean.getId());
					intent.putExtra("cid", bean.getId());
					startActivity(intent);
				}
			});
		}
	}
}
