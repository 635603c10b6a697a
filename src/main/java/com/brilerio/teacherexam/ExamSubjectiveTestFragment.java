/*
 * Shows one subjective question built from its arguments. onCreateView reads the position,
 * question, answer and explanation, and turns a few HTML entities into plain characters. It then
 * fills in a numbered question and a purple-labelled answer and explanation. Whether that answer
 * block is visible is decided in onResume from the shared StaticClass.examtype, so a change to it
 * takes effect when the page next resumes.
 */
package com.brilerio.teacherexam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilerio.adapter.StaticClass;

/**
 * 主观题页面：题目、答案与解析
 */
public class ExamSubjectiveTestFragment extends Fragment {

	private View view;
	private TextView type_tv;
	private TextView question_tv;
	private View analysis_content;
	private TextView answer_tv;
	private TextView analysis_tv;

	private int position;
	private String question;
	private String questionanswer;
	private String questiondescribe;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.exam_subjectivetest, container, false);
		// The view must be inflated before initView looks up children, and both init calls must
		// finish before the setText calls below.
		initdata();
		initView();
		type_tv.setText("[主观题]");
		// The int addition happens before the string concatenation, so position 0 shows as "1:"
		// followed by the question.
		question_tv.setText(position + 1 + ":" + question);
		answer_tv.setText(label("【答案】：" + questionanswer));
		analysis_tv.setText(label("【解析】：" + questiondescribe));
		return view;
	}

	private void initdata() {
		Bundle bundle = getArguments();
		// The arguments bundle must be set and hold all three strings; a null string makes replace
		// throw NullPointerException.
		position = bundle.getInt("position");
		question = replace(bundle.getString("question"));
		questionanswer = replace(bundle.getString("questionanswer"));
		questiondescribe = replace(bundle.getString("questiondescribe"));
	}

	private String replace(String text) {
		// replaceAll takes a regex, but these entity strings contain no special characters, so
		// each one matches literally.
		text = text.replaceAll("&nbsp;", " ");
		text = text.replaceAll("&ldquo;", "\"");
		text = text.replaceAll("&rdquo;", "\"");
		text = text.replaceAll("&middot;", ".");
		text = text.replaceAll("&hellip;", "...");
		text = text.replaceAll("&mdash;", "-");
		text = text.replaceAll("&times;", "x");
		return text;
	}

	/** 前5个字符为标签，标成紫色 */
	private SpannableStringBuilder label(String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// The span 0 to 5 covers exactly the five characters of each label prefix, 【答案】：, so the
		// label is never shorter than the span.
		builder.setSpan(new ForegroundColorSpan(getResources()
				.getColor(R.color.purple3)), 0, 5,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return builder;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 考试时隐藏答案与解析
		if (StaticClass.examtype == 0) {
			analysis_content.setVisibility(View.GONE);
		} else {
			analysis_content.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		type_tv = (TextView) view.findViewById(R.id.type_tv);
		question_tv = (TextView) view.findViewById(R.id.question_tv);
		analysis_content = view.findViewById(R.id.analysis_content);
		answer_tv = (TextView) view.findViewById(R.id.answer_tv);
		analysis_tv = (TextView) view.findViewById(R.id.analysis_tv);
	}

}
