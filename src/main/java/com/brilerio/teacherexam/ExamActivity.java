/*
 * Shows a set of questions one page at a time, and StaticClass.examtype picks the mode. Mode 0 is
 * a timed exam loaded from a URL, mode 1 is practice loaded group by group, mode 2 reads the
 * wrong-question table and mode 3 reads the collected-question table. Questions go into mDatas,
 * which backs the FragmentAdapter on the ViewPager. The static answerList gets one AnswerBean per
 * question, and each record starts with id -1, meaning unanswered. submitAnswers turns answerList
 * into two JSON strings, and postAnswer sends them and opens the score screen. A server code of
 * 110006 starts a login; loginFinished then runs subjectSelectFinished, which repeats the last
 * initDatas request.
 */
package com.brilerio.teacherexam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerio.adapter.AnswerBean;
import com.brilerio.adapter.AnswerCardAdapter;
import com.brilerio.adapter.AnswerCardBean;
import com.brilerio.adapter.ExamBean;
import com.brilerio.adapter.FragmentAdapter;
import com.brilerio.adapter.StaticClass;
import com.brilerio.util.Anticlockwise;
import com.brilerio.util.CollectQuestionDAO;
import com.brilerio.util.ExitAPP;
import com.brilerio.util.HttpClientUtil;
import com.brilerio.util.WrongQuestionDAO;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题界面
 */
public class ExamActivity extends FragmentActivity implements CallBack,
		View.OnClickListener, WrongQuestionLinsten {

	/** tag标志 */
	private static final String TAG = "ExamActivity";
	/** 考试时间 */
	private int mUseTime;
	/** 当前页面position */
	private int mCurrentPosition;
	/** 网络请求的应答结果加载数 */
	private int mGroupNum;
	/** 网络请求路径 */
	private String mUrl;

	/** 问题选项list */
	private List<ExamBean> mDatas = new ArrayList<ExamBean>();
	/**
	 * Built on the mDatas list itself, so adding to mDatas and then calling notifyDataSetChanged
	 * shows the new pages.
	 */
	private FragmentAdapter mAdapter;
	/** 获取答题记录list */
	public static List<AnswerBean> answerList = new ArrayList<AnswerBean>();

	private Button titlebar_back_bt;
	private TextView titlebar_title;
	private Anticlockwise titlebar_timer;
	private View bottom_overanswer_view;
	private View bottom_stopanswer_view;
	private Button bottom_answercard_bt;
	private Button bottom_collection_bt;
	private Button bottom_overanswer_bt;
	private Button bottom_stopanswer_bt;
	private TextView position_tv;
	private ViewPager mPager;

	/** 数据加载失败时点击重新加载 */
	private View re_load_view;

	/**
	 * Reused holder for each question parsed in initDatas; the last parsed question stays here.
	 */
	private ExamBean bean;
	/**
	 * Reused holder for each placeholder record that answerRecordInitial appends.
	 */
	private AnswerBean answerBean;
	/** intent传值 */
	private Intent intent;
	/** 提交时间格式 */
	private SimpleDateFormat formatter;
	/** 问题数量 */
	private int amount;
	private Button qinglijilu;
	/** 加载进度条 */
	private Dialog dialog;
	/** 收藏问题DAO */
	CollectQuestionDAO collectQuestionDAO;
	/** 错题DAO */
	WrongQuestionDAO wrongQuestionDAO;

	/** 获取登录类 */
	LoginClass loginClass;
	/** 获取学科选择类 */
	SubjectSelectClass subjectSelectClass;

	/**
	 * initView must run before the mode branches, because they use mAdapter, position_tv, mPager
	 * and the timer that it sets up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将activity添加到activity管理list中
		ExitAPP.getInstance().addActivity(this);
		setContentView(R.layout.exam);

		// initial view
		initView();
		// 清空list数据
		answerList.clear();
		// Both DAOs are opened before the mode branches read from them, and onDestroy closes them.
		wrongQuestionDAO = new WrongQuestionDAO(this);
		collectQuestionDAO = new CollectQuestionDAO(this);

		// Only the timed exam (mode 0) shows the countdown and the submit and pause buttons.
		if (StaticClass.examtype == 0) {
			titlebar_timer.setVisibility(View.VISIBLE);
			bottom_overanswer_view.setVisibility(View.VISIBLE);
			bottom_stopanswer_view.setVisibility(View.VISIBLE);
		} else {
			titlebar_timer.setVisibility(View.GONE);
			bottom_overanswer_view.setVisibility(View.GONE);
			bottom_stopanswer_view.setVisibility(View.GONE);
		}

		// An empty wrong-question table opens the dialog whose only button finishes the activity.
		if (StaticClass.examtype == 2) {
			amount = wrongQuestionDAO.findAll().size();
			if (amount == 0) {
				noDatasDialog();
			} else {
				mDatas.addAll(wrongQuestionDAO.findAll());
				answerRecordInitial(amount);
				mAdapter.notifyDataSetChanged();
				mCurrentPosition = 0;
				position_tv.setText(mCurrentPosition + 1 + "/" + mDatas.size());
			}
		} else if (StaticClass.examtype == 3) {
			// Unlike mode 2, this branch has no empty check, and the start page comes from the
			// "currentPosition" extra.
			amount = collectQuestionDAO.findAll().size();
			mDatas.addAll(collectQuestionDAO.findAll());
			answerRecordInitial(amount);
			mAdapter.notifyDataSetChanged();
			intent = getIntent();
			mCurrentPosition = intent.getIntExtra("currentPosition", 0);
			position_tv.setText(mCurrentPosition + 1 + "/" + mDatas.size());
		} else if (StaticClass.examtype == 0) {
			intent = getIntent();
			mUseTime = intent.getIntExtra("usetime", 0);
			mUrl = intent.getStringExtra("examurl");
			// The reload and the retry after a new login use mGroupNum, so it holds -1 as well.
			mGroupNum = -1;
			initDatas(mUrl, -1);
			mCurrentPosition = 0;
		} else if (StaticClass.examtype == 1) {
			intent = getIntent();
			mUrl = intent.getStringExtra("examurl");
			mGroupNum = intent.getIntExtra("groupnum", 1);
			initDatas(mUrl, mGroupNum);
			mCurrentPosition = 0;
		}

		// In modes 0 and 1 the data is still loading, so this only selects page 0 of an empty
		// pager.
		mPager.setCurrentItem(mCurrentPosition);
	}

	/**
	 * Finds the views and wires their listeners. When the countdown ends, the user can only
	 * confirm, and that submits the answers.
	 */
	private void initView() {
		titlebar_back_bt = (Button) findViewById(R.id.titlebar_back_bt);
		titlebar_back_bt.setOnClickListener(this);
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText(StaticClass.examtitle);

		bottom_overanswer_view = findViewById(R.id.bottom_overanswer_view);
		bottom_stopanswer_view = findViewById(R.id.bottom_stopanswer_view);
		bottom_answercard_bt = (Button) findViewById(R.id.bottom_answercard_bt);
		bottom_answercard_bt.setOnClickListener(this);
		bottom_collection_bt = (Button) findViewById(R.id.bottom_collection_bt);
		bottom_collection_bt.setOnClickListener(this);
		bottom_overanswer_bt = (Button) findViewById(R.id.bottom_overanswer_bt);
		bottom_overanswer_bt.setOnClickListener(this);
		bottom_stopanswer_bt = (Button) findViewById(R.id.bottom_stopanswer_bt);
		bottom_stopanswer_bt.setOnClickListener(this);
		position_tv = (TextView) findViewById(R.id.position_tv);

		titlebar_timer = (Anticlockwise) findViewById(R.id.titlebar_timer);
		titlebar_timer
				.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
					@Override
					public void onTimeComplete() {
						new AlertDialog.Builder(ExamActivity.this)
								.setTitle(null)
								.setIcon(null)
								.setMessage("考试时间已到请提交试卷")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
												// 获取答题记录；
												submitAnswers();
											}
										}).show();
					}
				});

		mAdapter = new FragmentAdapter(getSupportFragmentManager(), mDatas);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.addOnPageChangeListener(new MyPagerOnPageChangeListener());

		re_load_view = findViewById(R.id.re_load_view);
		re_load_view.setOnClickListener(this);
	}

	/**
	 * Loads questions from the server into mDatas. A page of -1 or -2 uses murl unchanged, and any
	 * other page is appended, so a page of 3 requests murl + "3". It reads the "testAswer" extra
	 * from the intent field, so intent must be set first, as onCreate does in modes 0 and 1.
	 */
	private void initDatas(final String murl, final int page) {

		final int testAswer = intent.getIntExtra("testAswer", 0);
		Bundle args = new Bundle();
		args.putInt("testAswer", testAswer);

		AsyncHttpClient client = HttpClientUtil.getClient();
		String url;
		if (page == -1 || page == -2) {
			url = murl;
		} else {
			url = murl + page;
		}

		// A new progress dialog replaces the field on each call; onFinish and the failed-login
		// callbacks cancel whatever the field holds at that time.
		dialog = new Dialog(ExamActivity.this, R.style.DialogProgress);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_progress);
		TextView progress_msg = (TextView) window
				.findViewById(R.id.progress_msg);
		progress_msg.setText("数据加载中...");
		dialog.setCancelable(false);

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				re_load_view.setVisibility(View.GONE);
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String jsonStr = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					// Code 110000 means success. Page -2 with testAswer 1 or 2 builds beans that
					// also carry "SubResult" and sets mGroupNum to -1 so paging stops. Page -1
					// reads result.questions. Other pages read result directly and raise
					// mGroupNum, so the next request asks for the next group.
					if (110000 == code) {
						JSONArray result;
						if (page == -1 || page == -2) {
							if (page == -2) {
								result = jsonObject.getJSONArray("result");
								for (int j = 0; j < result.length(); j++) {
									JSONObject object = result.getJSONObject(j);
									if(testAswer == 1 || testAswer == 2){
										bean = new ExamBean(object.getInt("questionid"), object.getInt("questiontype"),
												object.getString("question"),
												object.getString("questionselect"),
												object.getString("questionanswer"),
												object.getString("questiondescribe"),
												object.getString("SubResult"));
										mDatas.add(bean);
										mGroupNum = -1;
									}
								} 
							} else {
								result = jsonObject.getJSONObject("result")
										.getJSONArray("questions");
							}
						} else {
							result = jsonObject.getJSONArray("result");
							mGroupNum += 1;
						}
						
						// The general parsing loop runs only when testAswer is neither 1 nor 2;
						// the page -2 branch has already handled those values.
						if (testAswer == 1 || testAswer == 2) {
							
						}else{
							for (int j = 0; j < result.length(); j++) {
								JSONObject object = result.getJSONObject(j);
								bean = new ExamBean(object.getInt("questionid"), object.getInt("questiontype"),
										object.getString("question"),
										object.getString("questionselect"),
										object.getString("questionanswer"),
										object.getString("questiondescribe"));
								mDatas.add(bean);
							} 
						}

						// Keeps answerList the same length as mDatas: 20 loaded questions, then 20
						// more, give 40 records. Because of this, an answer-card cell index is
						// also a pager index.
						answerRecordInitial(result.length());

						// In the timed exam the countdown is reset and started after each
						// successful load.
						if (StaticClass.examtype == 0) {// 模拟考试
							titlebar_timer.initTime(mUseTime * 60);
							titlebar_timer.reStart();
						}
					} else if (110006 == code) {
						loginClass = new LoginClass(ExamActivity.this);
						loginClass.login(ExamActivity.this);
					} else {
						Toast.makeText(ExamActivity.this, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On a network failure the reload view appears, and tapping it repeats the request
				// with the current mUrl and mGroupNum.
				re_load_view.setVisibility(View.VISIBLE);
				Toast.makeText(ExamActivity.this, "网络连接异常", Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.cancel();
				// Runs after success and after failure, so an empty list always ends in the
				// no-data dialog.
				if (mDatas.size() == 0) {
					noDatasDialog();
				} else {
					position_tv.setText(mCurrentPosition + 1 + "/"
							+ mDatas.size());
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Keeps the position label and mCurrentPosition in step with the pager, and in practice mode
	 * fetches more questions.
	 */
	class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		/**
		 * In mode 1, reaching the last page loads the next group unless mGroupNum is -1 or -2. For
		 * example, with groupnum 1, the first load requests group 1 and raises mGroupNum to 2, so
		 * landing on the last question requests group 2.
		 */
		@Override
		public void onPageSelected(int position) {
			mCurrentPosition = position;
			position_tv.setText(mCurrentPosition + 1 + "/" + mDatas.size());
			// 翻到最后一题时加载下一组问题
			if (StaticClass.examtype == 1
					&& position == (mDatas.size() - 1)
					&& (mGroupNum != -1)
					&& (mGroupNum != -2)) {
				initDatas(mUrl, mGroupNum);
			}
		}
	}

	/**
	 * Handles every clickable view that initView registered, branching on the view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the timed exam asks for confirmation before leaving; other modes finish at once.
		case R.id.titlebar_back_bt:
			if (StaticClass.examtype == 0) {
				new AlertDialog.Builder(ExamActivity.this).setTitle(null).setIcon(null)
						.setMessage("确定退出本次考试吗？")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								ExamActivity.this.finish();
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).show();
			} else {
				finish();
			}
			break;
		// Builds one answer-card cell per record, with 1-based numbers, marked answered when the
		// record id is not -1.
		case R.id.bottom_answercard_bt:
			List<AnswerCardBean> datas = new ArrayList<AnswerCardBean>();
			for (int i = 0; i < answerList.size(); i++) {
				boolean isAnswer;
				if (answerList.get(i).getId() != -1) {
					isAnswer = true;
				} else {
					isAnswer = false;
				}
				AnswerCardBean answerCardBean = new AnswerCardBean(i + 1,
						isAnswer);
				datas.add(answerCardBean);
			}
			View layout = getLayoutInflater().inflate(R.layout.answercard, null);
			final Dialog answerCardDialog = new AlertDialog.Builder(this).setTitle(null)
					.setIcon(null).setMessage(null).setView(layout).show();

			final EditText input_et = (EditText) layout.findViewById(R.id.input_et);
			final Button skip_bt = (Button) layout.findViewById(R.id.skip_bt);
			skip_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Empty input is ignored; text with any character other than a digit clears
					// the field and shows a toast.
					String s = input_et.getText().toString().trim();
					if (!TextUtils.isEmpty(s) ) {
						//正则表达式判断是否为数字
						Pattern pattern = Pattern.compile("[0-9]*");   
						boolean isNum = pattern.matcher(s).matches();
			        	if(isNum){
			        		answerCardDialog.dismiss();
			        		// Read as a double, whose cast to int stops at Integer.MAX_VALUE, so a
			        		// number too long for an int goes to the last question.
			        		int number = (int) Double.parseDouble(s);
			        		int position = 0;
			        		// Clamps to a valid record index. With 20 records, 25 goes to index
			        		// 19, 0 to index 0 and 7 to index 6. The regex admits digits only, so
			        		// no sign reaches the parse.
			        		if (number > answerList.size()) {
			        			position = answerList.size() - 1;
			        		} else if (number <= 0) {
			        			position = 0;
			        		} else {
			        			position = number -1;
			        		}
			        		mCurrentPosition = position;
			        		mPager.setCurrentItem(mCurrentPosition);
			        		position_tv.setText(mCurrentPosition + 1 + "/" + mDatas.size());
			        	}else{
			        		input_et.setText("");
			        		Toast.makeText(ExamActivity.this, "请输入数字", Toast.LENGTH_LONG).show();
			        	}
					}
				}
			});

			GridView gridView = (GridView) layout.findViewById(R.id.gridview);
			AnswerCardAdapter answerCardAdapter = new AnswerCardAdapter(
					ExamActivity.this, datas);
			gridView.setAdapter(answerCardAdapter);
			// Cell positions match pager indexes because answerList and mDatas grow together.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					mCurrentPosition = position;
					mPager.setCurrentItem(mCurrentPosition);
					position_tv.setText(mCurrentPosition + 1 + "/"
							+ mDatas.size());
					answerCardDialog.dismiss();
				}
			});
			break;
		// The bounds check also covers an empty mDatas, where position 0 is out of range. An
		// existing id is removed, and a new one is stored as the whole bean.
		case R.id.bottom_collection_bt:
			if (mCurrentPosition < mDatas.size()) {
				if (collectQuestionDAO.questionExist(mDatas.get(mCurrentPosition).getQuestionid())) {
					collectQuestionDAO.delete(mDatas.get(mCurrentPosition).getQuestionid());
					Toast.makeText(ExamActivity.this, "取消收藏", Toast.LENGTH_LONG)
							.show();
				} else {
					collectQuestionDAO.insert(mDatas.get(mCurrentPosition));
					Toast.makeText(ExamActivity.this, "收藏成功", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				new AlertDialog.Builder(ExamActivity.this).setTitle(null).setIcon(null)
						.setMessage("当前没有更多试题")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).show();
			}
			break;
		case R.id.bottom_overanswer_bt:
			new AlertDialog.Builder(ExamActivity.this).setTitle(null).setIcon(null)
					.setMessage("提交试卷？")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							submitAnswers();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).show();
			break;
		// Toggles the countdown: isRun tells whether it is running, so one button both pauses and
		// resumes.
		case R.id.bottom_stopanswer_bt:
			if (titlebar_timer.isRun) {
				titlebar_timer.onPause();
				Toast.makeText(ExamActivity.this, "考试暂停", Toast.LENGTH_LONG)
						.show();
			} else {
				titlebar_timer.onResume();
				Toast.makeText(ExamActivity.this, "考试继续", Toast.LENGTH_LONG)
						.show();
			}
			break;
		// Repeats the last request; in mode 1 mGroupNum already points at the group that failed.
		case R.id.re_load_view:
			initDatas(mUrl, mGroupNum);
			break;
		}
	}

	/** 答题记录 */
	public void submitAnswers() {
		// Builds two JSON objects from answerList and skips records with id -1. Answers are keyed
		// by question id and scores by record index, so records {12,"A"}, {-1}, {30,"BC"} give
		// {"12":"A","30":"BC"}, with scores keyed "0" and "2". If a JSONException occurs, that
		// string stays "" and is still posted.
		String answers = "";
		try {
			JSONObject obj = new JSONObject();
			for (int i = 0; i < answerList.size(); i++) {
				if (answerList.get(i).getId() != -1 && answerList.get(i).getAnswer() != "") {
					obj.put("" + answerList.get(i).getId(), answerList.get(i).getAnswer());
				}
			}
			answers = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String scores = "";
		try {
			JSONObject obj = new JSONObject();
			for (int i = 0; i < answerList.size(); i++) {
				if (answerList.get(i).getId() != -1 && answerList.get(i).getScore() != "") {
					obj.put("" + i, answerList.get(i).getScore());
				}
			}
			scores = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		postAnswer(answers, scores);
	}

	/**
	 * The "title" extra must be present, since equals is called on it. The title "定期模考" selects
	 * the simulate-score endpoint; any other title selects the exam-score endpoint.
	 */
	private void postAnswer(final String answers, final String scores) {
		String title = intent.getStringExtra("title");
		AsyncHttpClient client = HttpClientUtil.getClient();
		String url;
		if (title.equals("定期模考")) {
			url = StaticClass.ExamUrl + "exam-app-simulate-score&insertscore=1";
		} else {
			url = StaticClass.ExamUrl + "exam-app-exam-score&insertscore=1";
		}

		RequestParams params = new RequestParams();
		params.put("questions", answers);
		params.put("score", scores);

		dialog = new Dialog(ExamActivity.this, R.style.DialogProgress);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_progress);
		TextView progress_msg = (TextView) window
				.findViewById(R.id.progress_msg);
		progress_msg.setText("数据加载中...");
		dialog.setCancelable(false);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String jsonStr = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					if (110000 == code) {
						// On success the score screen gets the server's score, full mark and wrong
						// count, the timer text as the time used, and a formatted submit time.
						JSONObject result = jsonObject.getJSONObject("result");
						formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
						Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
						String submitTime = formatter.format(curDate);

						// These two reads use the intent field; the local Intent declared below
						// shadows it only from its declaration onward.
						String title = intent.getStringExtra("title");
						int cid = intent.getIntExtra("cid", 0);

						Intent intent = new Intent(ExamActivity.this,
								ScoreResultActivity.class);
						intent.putExtra("score", result.getInt("score"));
						intent.putExtra("fullscore", result.getInt("full"));
						intent.putExtra("wrongnum", result.getInt("wrongnum"));
						intent.putExtra("usetime", titlebar_timer.getText()
								.toString());
						intent.putExtra("submittime", "试卷提交时间：" + submitTime);
						intent.putExtra("cid", cid);
						intent.putExtra("title", title);
						// The score screen's result comes back in onActivityResult under
						// SCORERESULTTAG.
						startActivityForResult(intent, SCORERESULTTAG);

						// The countdown is stopped once the score screen has been started, and
						// isRun is cleared so the pause button no longer sees it as running.
						titlebar_timer.stop();
						titlebar_timer.isRun = false;
					} else if (110006 == code) {
						loginClass = new LoginClass(ExamActivity.this);
						loginClass.login(ExamActivity.this);
					} else {
						Toast.makeText(ExamActivity.this, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(ExamActivity.this, "网络连接异常", Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, so the progress dialog never stays open.
				dialog.cancel();
			}
		});
	}

	/** 成绩页面的请求码 */
	public static final int SCORERESULTTAG = 100;

	/**
	 * Handles only SCORERESULTTAG, and only when data is not null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SCORERESULTTAG:
			if (data != null) {
				switch (resultCode) {
				// Result 0 leaves the exam.
				case 0:// 返回
					this.finish();
					break;
				// Result 1 switches to review: mGroupNum -1 stops the pager from loading more, the
				// title changes, the pager returns to page 1 and the exam buttons are hidden.
				case 1:// 考试回顾
					mGroupNum = -1;
					StaticClass.examtitle = "考试回顾";
					titlebar_title.setText(StaticClass.examtitle);
					mPager.setCurrentItem(0);
					position_tv.setText("1/" + mDatas.size());
					bottom_overanswer_view.setVisibility(View.GONE);
					bottom_stopanswer_view.setVisibility(View.GONE);
					break;
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The dialog's only button finishes the activity; no mode continues without questions.
	 */
	private void noDatasDialog() {
		new AlertDialog.Builder(ExamActivity.this).setTitle(null).setIcon(null)
				.setMessage("目前没有试题")
				.setPositiveButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						finish();
					}
				}).show();
	}

	/**
	 * The DAOs are closed here, so nothing may use them after destruction.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		wrongQuestionDAO.closeDB();
		collectQuestionDAO.closeDB();
	}

	/**
	 * Every question in mDatas with this id is checked, but questionExist becomes true after the
	 * first insert, so a duplicated id is stored once.
	 */
	@Override
	public void insert(int questionId) {
		// The page that calls may not be the current one, so the question is found by its id.
		for (ExamBean q : mDatas) {
			if (q.getQuestionid() == questionId && !wrongQuestionDAO.questionExist(questionId)) {
				wrongQuestionDAO.insert(q);
			}
		}
	}

	@Override
	public void delete(int questionId) {
		if (wrongQuestionDAO.questionExist(questionId)) {
			wrongQuestionDAO.delete(questionId);
		}
	}

	/**
	 * After a successful login the subject selection runs next; after a failed one the progress
	 * dialog closes and the reload view appears.
	 */
	@Override
	public void loginFinished() {
		if (loginClass.mSucceed) {
			subjectSelectClass = new SubjectSelectClass(this);
			subjectSelectClass.subjectSelect(this);
		} else {
			dialog.cancel();
			re_load_view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * After the subject is selected, the request that got 110006 is repeated with the same URL and
	 * group; on failure the reload view appears.
	 */
	@Override
	public void subjectSelectFinished() {
		if (subjectSelectClass.mSucceed) {
			initDatas(mUrl, mGroupNum);
		} else {
			dialog.cancel();
			re_load_view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Appends num placeholders with id -1 and empty strings, never removing any; a num of 0
	 * appends nothing.
	 */
	public void answerRecordInitial(int num) {
		for (int i = 0; i < num; i++) {
			answerBean = new AnswerBean(-1, "", "");
			answerList.add(answerBean);
		}
	}

	/**
	 * Only the back key's down event is handled here: the timed exam asks for confirmation and
	 * other modes finish. Returning true consumes that event, and every other key event goes to
	 * the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (StaticClass.examtype == 0) {
				new AlertDialog.Builder(ExamActivity.this)
						.setTitle(null)
						.setIcon(null)
						.setMessage("确定退出本次考试吗？")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
										ExamActivity.this.finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).show();
			} else {
				this.finish();
			}

			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
