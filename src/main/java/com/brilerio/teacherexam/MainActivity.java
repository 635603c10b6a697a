/*
 * Home screen that shows the chosen exam subject from the saved category indices. On every start
 * and every subject change it submits the subject behind a non-cancelable progress dialog. If that
 * submission fails, it logs in again once with the saved credentials and, after a successful
 * login, submits once more. The dialog closes when no further request is pending. Entry buttons
 * set the shared StaticClass.examtype and examtitle, or pass extras such as a category-based cid,
 * before starting their screen.
 */
package com.brilerio.teacherexam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brilerio.adapter.StaticClass;
import com.brilerio.util.ExitAPP;

/**
 * 主页：当前考试科目及各功能入口
 */
public class MainActivity extends Activity implements View.OnClickListener, CallBack {

	private Button titlebar_back_bt;
	private TextView titlebar_title;
	private TextView subject_tv;
	private Intent intent;
	/**
	 * The same user-info file that LoginActivity and LoginClass use; it holds the saved category
	 * indices too.
	 */
	private SharedPreferences sharedPreferences;
	/** 考试方向及科目在StaticClass数组中的角标 */
	private int examCategory, examChildCategory;
	private Dialog dialog;
	/** 登录失效时只重新登录一次 */
	private boolean mRelogin;
	LoginClass loginClass;
	SubjectSelectClass subjectSelectClass;

	/**
	 * Each id here gets this activity as its click listener, so a new entry needs an id in this
	 * array and a case in onClick.
	 */
	private static final int[] ENTRY_IDS = { R.id.zhangjie_bt, R.id.shunxu_bt, R.id.zhenti_bt,
			R.id.mokao_bt, R.id.paiming_bt, R.id.cuoti_bt, R.id.shoucang_bt, R.id.bishi_bt,
			R.id.mianshi_bt, R.id.tushu_bt, R.id.kecheng_bt, R.id.usercenter_bt, R.id.aboutus_bt,
			R.id.subject_bt };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAPP.getInstance().addActivity(this);
		setContentView(R.layout.main);
		initView();

		sharedPreferences = getSharedPreferences(StaticClass.USERINFO, MODE_PRIVATE);
		// With nothing saved, both indices are 0: the first subject of the first category.
		examCategory = sharedPreferences.getInt(StaticClass.EXAMCATEGORY, 0);
		examChildCategory = sharedPreferences.getInt(StaticClass.EXAMCHILDCATEGORY, 0);
		showSubject();
		// The label is updated before submitting, so it shows the choice even if the submission
		// fails.
		submitSubject();
	}

	private void initView() {
		titlebar_back_bt = (Button) findViewById(R.id.titlebar_back_bt);
		titlebar_back_bt.setVisibility(View.GONE);
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("教师资格证考试");
		subject_tv = (TextView) findViewById(R.id.subject_tv);
		for (int id : ENTRY_IDS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	private void showSubject() {
		// For example, examCategory 1 and examChildCategory 2 show mExamChildCategory[1][2];
		// stored indices must stay within the array bounds.
		subject_tv.setText("当前科目：" + StaticClass.mExamChildCategory[examCategory][examChildCategory]);
	}

	private void submitSubject() {
		dialog = new Dialog(this, R.style.DialogProgress);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_progress);
		TextView progress_msg = (TextView) window.findViewById(R.id.progress_msg);
		progress_msg.setText("数据提交中...");
		dialog.setCancelable(false);
		dialog.show();
		// Reset for each submission, so every new subject choice gets its own single retry.
		mRelogin = false;
		// A fresh instance per request keeps its mSucceed tied to this request.
		subjectSelectClass = new SubjectSelectClass(this);
		subjectSelectClass.subjectSelect(this);
	}

	@Override
	public void loginFinished() {
		// Trace of a retry: the submit fails, subjectSelectFinished sets mRelogin and logs in, and
		// a successful login submits again. If that second submit fails too, mRelogin is already
		// true, so the dialog just closes.
		if (loginClass.mSucceed) {
			subjectSelectClass = new SubjectSelectClass(this);
			subjectSelectClass.subjectSelect(this);
		} else {
			// A failed re-login ends the chain; LoginClass has already shown its own message.
			dialog.cancel();
		}
	}

	@Override
	public void subjectSelectFinished() {
		if (!subjectSelectClass.mSucceed && !mRelogin) {
			mRelogin = true;
			loginClass = new LoginClass(this);
			loginClass.login(this);
		} else {
			dialog.cancel();
		}
	}

	/** 先选考试方向，再选该方向下的科目 */
	private void chooseSubject() {
		new AlertDialog.Builder(this)
				.setTitle("考试方向选择")
				.setItems(StaticClass.mExamCategory, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, final int category) {
						// The chosen category is captured as final so the second dialog can save
						// it.
						dialog.dismiss();
						new AlertDialog.Builder(MainActivity.this)
								.setTitle("考试科目选择")
								.setItems(StaticClass.mExamChildCategory[category],
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												// The indices change only when a subject is picked;
												// cancelling either dialog keeps the old choice and
												// sends nothing.
												examCategory = category;
												examChildCategory = which;
												SharedPreferences.Editor editor = sharedPreferences.edit();
												editor.putInt(StaticClass.EXAMCATEGORY, examCategory);
												editor.putInt(StaticClass.EXAMCHILDCATEGORY, examChildCategory);
												editor.commit();
												showSubject();
												submitSubject();
											}
										}).setNegativeButton("取消", null).show();
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subject_bt:
			chooseSubject();
			break;
		case R.id.zhangjie_bt:// 章节练习
			startActivity(new Intent(this, ZhangjielianxiActivity.class));
			break;
		case R.id.shunxu_bt:// 顺序练习
			// Any nonzero examtype shows answers in ExamSubjectiveTestFragment, which hides them
			// only when it is 0.
			StaticClass.examtype = 1;
			StaticClass.examtitle = "顺序练习";
			intent = new Intent(this, ExamActivity.class);
			intent.putExtra("examurl", StaticClass.ExamUrl + "exam-app-exam-order&group=");
			intent.putExtra("groupnum", 1);
			startActivity(intent);
			break;
		case R.id.zhenti_bt:// 真题练习
			startActivity(new Intent(this, ZhentiListActivity.class));
			break;
		case R.id.mokao_bt:// 定期模考
			startActivity(new Intent(this, RegularTestActivity.class));
			break;
		case R.id.paiming_bt:// 成绩排名
			startActivity(new Intent(this, ScoreRankingActivity.class));
			break;
		case R.id.cuoti_bt:// 错题集
			StaticClass.examtype = 2;
			StaticClass.examtitle = "错题集";
			startActivity(new Intent(this, ExamActivity.class));
			break;
		case R.id.shoucang_bt:// 我的收藏
			startActivity(new Intent(this, CollectionActivity.class));
			break;
		case R.id.bishi_bt:// 笔试资料
			intent = new Intent(this, BiMianshiziliaoActivity.class);
			// The cid arrays are indexed by exam category only, so every subject in one category
			// opens the same list.
			intent.putExtra("cid", StaticClass.bishiCid[examCategory]);
			startActivity(intent);
			break;
		case R.id.mianshi_bt:// 面试备考
			intent = new Intent(this, BiMianshiziliaoActivity.class);
			intent.putExtra("cid", StaticClass.mianshiCid[examCategory]);
			startActivity(intent);
			break;
		case R.id.tushu_bt:// 图书教材
			// Book materials use their own cid array, also indexed by category.
			intent = new Intent(this, Tushujiaocai.class);
			intent.putExtra("cid", StaticClass.bookCid[examCategory]);
			startActivity(intent);
			break;
		case R.id.kecheng_bt:// 通关课程
			startActivity(new Intent(this, ArrangingCourseActivity.class));
			break;
		case R.id.usercenter_bt:// 个人中心
			startActivity(new Intent(this, UserCenterActivity.class));
			break;
		case R.id.aboutus_bt:// 关于我们
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		default:
			break;
		}
	}

}
