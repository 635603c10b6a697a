/*
 * Shows one exam result taken from the launching intent's extras and hands a result code back to
 * the caller. The title-bar back button and the back button both return 0, and the review button
 * returns 1, so the caller decides whether to open the review.
 */
package com.brilerio.teacherexam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brilerio.util.ExitAPP;

/**
 * 考试成绩：返回或考试回顾，结果码分别为0和1
 */
public class ScoreResultActivity extends Activity implements View.OnClickListener {

	private Button titlebar_back_bt;
	private TextView titlebar_title;
	private TextView score_tv, wrongnum_tv, usetime_tv, submittime_tv;
	private Button back_bt, review_bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAPP.getInstance().addActivity(this);
		setContentView(R.layout.score_result);
		initView();

		Intent intent = getIntent();
		titlebar_title.setText(intent.getStringExtra("title"));
		// Missing int extras read as 0, so a result without "fullscore" shows as "score / 0". A
		// missing usetime string is appended as the text null, while a missing title or submittime
		// leaves its view empty.
		score_tv.setText("得分：" + intent.getIntExtra("score", 0) + " / "
				+ intent.getIntExtra("fullscore", 0) + "分");
		wrongnum_tv.setText("错题数：" + intent.getIntExtra("wrongnum", 0));
		usetime_tv.setText("剩余时间：" + intent.getStringExtra("usetime"));
		submittime_tv.setText(intent.getStringExtra("submittime"));
	}

	private void initView() {
		titlebar_back_bt = (Button) findViewById(R.id.titlebar_back_bt);
		titlebar_back_bt.setOnClickListener(this);
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		score_tv = (TextView) findViewById(R.id.score_tv);
		wrongnum_tv = (TextView) findViewById(R.id.wrongnum_tv);
		usetime_tv = (TextView) findViewById(R.id.usetime_tv);
		submittime_tv = (TextView) findViewById(R.id.submittime_tv);
		back_bt = (Button) findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);
		review_bt = (Button) findViewById(R.id.review_bt);
		review_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back_bt:
		case R.id.back_bt:// 返回
			// The returned intent carries no extras; only the code tells the caller which button
			// was used.
			setResult(0, new Intent());
			finish();
			break;
		case R.id.review_bt:// 考试回顾
			setResult(1, new Intent());
			finish();
			break;
		default:
			break;
		}
	}

}
