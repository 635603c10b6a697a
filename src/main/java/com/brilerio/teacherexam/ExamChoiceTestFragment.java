/*
 * Shows one four-option choice question and colours its options according to the exam mode.
 * onAttach casts the host activity to WrongQuestionLinsten. onCreateView reads the arguments
 * through initdata, binds views through initView and fills in the question, options, answer and
 * analysis. onResume repaints any answer already stored in ExamActivity.answerList at position,
 * and in record mode also paints the SubResult letter. A click stores the letter, then either only
 * highlights it (examtype 0) or grades it at once, calling delete or insert on the listener. The
 * fragment shares the static StaticClass.examtype, StaticClass.examtitle and
 * ExamActivity.answerList with the rest of the app.
 */
package com.brilerio.teacherexam;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilerio.adapter.StaticClass;

public class ExamChoiceTestFragment extends Fragment implements View.OnClickListener {
	private final String TAG = "ExamChoiceTestFragment";

	private View view;

	/**
	 * Label shown in type_tv; it stays null when type is neither 1 nor 2, because the switch has
	 * no default assignment.
	 */
	private String mType;
	private TextView type_tv;

	private TextView question_tv;

	private View option_a_view;
	private ImageView option_a_iv;
	private TextView option_a_tv;
	private View option_b_view;
	private ImageView option_b_iv;
	private TextView option_b_tv;
	private View option_c_view;
	private ImageView option_c_iv;
	private TextView option_c_tv;
	private View option_d_view;
	private ImageView option_d_iv;
	private TextView option_d_tv;
	private View analysis_content;
	private TextView analysis_bt;
	private ImageView arrow_iv;
	private View analysis_view;
	private TextView answer_tv;
	private TextView analysis_tv;

	/**
	 * This is the index into ExamActivity.answerList and is shown to the user as one higher.
	 */
	private int position;
	private int type;
	private int questionid;
	private String question;
	/**
	 * Option texts joined by '#', expected in A, B, C, D order, for example "x#y#z#w".
	 */
	private String questionselect;
	/**
	 * Its first character is taken as the correct letter before the answer label is prefixed onto
	 * it.
	 */
	private String questionanswer;
	/**
	 * Reused for both the answer line and the analysis line; each gets a fresh builder.
	 */
	private SpannableStringBuilder mSpannableStringBuilder;

	/**
	 * Letter recorded for this question in record mode; an empty string means it was not answered
	 * there.
	 */
	private String SubResult;

	private String questiondescribe;
	/**
	 * Starts false, so the first tap on analysis_bt expands the analysis.
	 */
	private boolean analysisIsVisible = false;
	/**
	 * Character code of the answer's first letter, compared as an int with other letters. For "AC"
	 * it holds 'A' (65), so only A is ever painted as the correct one.
	 */
	private int correctOption;

	/**
	 * Assigned in onAttach from the host activity; delete and insert are called on it with
	 * questionid.
	 */
	WrongQuestionLinsten wrongQuestionLinsten;

	/**
	 * Attaching to a host that does not implement WrongQuestionLinsten fails here with a
	 * ClassCastException naming the activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		try {
			wrongQuestionLinsten = (WrongQuestionLinsten) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString() + " must implement WrongQuestionLinsten");

		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view=inflater.inflate(R.layout.exam_choicetest, container, false);
		// Must run before the switch, since type, position and the texts come only from the
		// arguments.
		initdata();
		switch (type) {
		case 1:
			mType = "[单项选择题]";
			break;
		case 2:
			mType = "[多项选择题]";
			break;

		default:
			break;
		}
		// Views must be bound before any of the setText calls below.
		initView();
		type_tv.setText(mType);
		// Evaluated left to right, so position + 1 is integer addition before the string join:
		// position 0 gives "1:" followed by the question.
		question_tv.setText(position + 1 + ":" + question);
		// split drops trailing empty strings, so fewer than four non-empty parts, for example an
		// empty option D, makes the indexing below throw.
		String[] options = questionselect.split("#");
		option_a_tv.setText(options[0]);
		option_b_tv.setText(options[1]);
		option_c_tv.setText(options[2]);
		option_d_tv.setText(options[3]);

		// Read before the next line prefixes the label, otherwise the first character would be the
		// bracket of the label.
		correctOption = questionanswer.charAt(0);

		questionanswer = "【答案】：" + questionanswer;
		mSpannableStringBuilder = new SpannableStringBuilder(questionanswer);
		// The label 【答案】： is exactly five characters, so the span 0 to 5 colours only the label
		// and leaves the answer text in the default colour.
		mSpannableStringBuilder.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.purple3)), 0, 5,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		answer_tv.setText(mSpannableStringBuilder);

		// Same layout as the answer line: the five-character 【解析】： label is coloured and the text
		// after it is not.
		questiondescribe = "【解析】：" + questiondescribe;
		mSpannableStringBuilder = new SpannableStringBuilder(questiondescribe);
		mSpannableStringBuilder.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.purple3)), 0, 5,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		analysis_tv.setText(mSpannableStringBuilder);
		return view;
	}

	/**
	 * Needs arguments carrying all these keys; a missing string key leaves a null that the
	 * replaceAll calls below cannot handle.
	 */
	private void initdata() {
		Bundle bundle = getArguments();
		position = bundle.getInt("position");
		type = bundle.getInt("type");
		questionid = bundle.getInt("questionid");
		question = bundle.getString("question");
		questionselect = bundle.getString("questionselect");
		questionanswer = bundle.getString("questionanswer");
		SubResult = bundle.getString("SubResult");
		questiondescribe = bundle.getString("questiondescribe");

		// Turns a fixed set of HTML entities into plain characters, for example "a&nbsp;b" becomes
		// "a b". None of these patterns holds a regex metacharacter, so each matches literally,
		// and entities outside this list stay as they are.
		question = question.replaceAll("&nbsp;", " ");
		question = question.replaceAll("&ldquo;", "\"");
		question = question.replaceAll("&rdquo;", "\"");
		question = question.replaceAll("&middot;", ".");
		question = question.replaceAll("&hellip;", "...");
		question = question.replaceAll("&mdash;", "-");
		question = question.replaceAll("&times;", "x");

		questionselect = questionselect.replaceAll("&nbsp;", " ");
		questionselect = questionselect.replaceAll("&ldquo;", "\"");
		questionselect = questionselect.replaceAll("&rdquo;", "\"");
		questionselect = questionselect.replaceAll("&middot;", ".");
		questionselect = questionselect.replaceAll("&hellip;", "...");
		questionselect = questionselect.replaceAll("&mdash;", "-");
		questionselect = questionselect.replaceAll("&times;", "x");

		questionanswer = questionanswer.replaceAll("&nbsp;", " ");
		questionanswer = questionanswer.replaceAll("&ldquo;", "\"");
		questionanswer = questionanswer.replaceAll("&rdquo;", "\"");
		questionanswer = questionanswer.replaceAll("&middot;", ".");
		questionanswer = questionanswer.replaceAll("&hellip;", "...");
		questionanswer = questionanswer.replaceAll("&mdash;", "-");
		questionanswer = questionanswer.replaceAll("&times;", "x");

		questiondescribe = questiondescribe.replaceAll("&nbsp;", " ");
		questiondescribe = questiondescribe.replaceAll("&ldquo;", "\"");
		questiondescribe = questiondescribe.replaceAll("&rdquo;", "\"");
		questiondescribe = questiondescribe.replaceAll("&middot;", ".");
		questiondescribe = questiondescribe.replaceAll("&hellip;", "...");
		questiondescribe = questiondescribe.replaceAll("&mdash;", "-");
		questiondescribe = questiondescribe.replaceAll("&times;", "x");
	}

	@Override
	public void onResume() {
		// Runs on every resume, so the colours below are reapplied whenever the page comes back
		// into view.
		super.onResume();
		// A timed exam hides the answer and analysis block; every other examtype shows it.
		if (StaticClass.examtype == 0) {// 考试

			analysis_content.setVisibility(View.GONE);
		} else {
			analysis_content.setVisibility(View.VISIBLE);
		}

		// 优先加载练习的做题结果
		if (ExamActivity.answerList.get(position).getId() != -1) {
			// Only the first character of the stored answer is used, matching how correctOption is
			// derived.
			int answeroption = ExamActivity.answerList.get(position).getAnswer()
					.charAt(0);
			// While a timed exam runs the choice is only drawn as selected, as a click draws it. Its
			// review (考试回顾) and the other modes mark it right or wrong.
			if (StaticClass.examtype == 0 && !"考试回顾".equals(StaticClass.examtitle)) {
				answerOption(answeroption);
			} else if (answeroption == correctOption) {// 做对了
				answerCorrect(answeroption);
			} else {// 做错了
				// A wrong choice is painted red, then otherCorrect marks the right option and
				// calls insert with questionid.
				answerWrong(answeroption);
				otherCorrect(correctOption);
			}
		}

		// Record mode is examtype 1 with any title other than the two practice titles. When
		// answerList also holds an answer, both blocks paint, and the calls here win for any
		// option that both touch.
		if (StaticClass.examtype == 1 && !"顺序练习".equals(StaticClass.examtitle)
				&& !"章节练习".equals(StaticClass.examtitle)) {// 记录
			// An unanswered record shows the correct option and, through otherCorrect, calls
			// insert. The switch then falls through to its default case.
			if (SubResult.length() == 0) {// 该题未做
				otherCorrect(correctOption);
			}
			// A String switch matches with equals, so only a single letter A to D is painted; a
			// value such as "AB" matches no case.
			switch (SubResult) {
			case "A":
				if (correctOption == 'A') {// 做对了
					option_a_iv.setBackgroundResource(R.mipmap.corrent_img);
					option_a_tv.setTextColor(getResources().getColor(
							R.color.correct_option_color));
					// 去除错题集中的这道题
					wrongQuestionLinsten.delete(questionid);
				} else {// 做错了
					option_a_iv.setBackgroundResource(R.mipmap.wrong_img);
					option_a_tv.setTextColor(getResources().getColor(
							R.color.wrong_option_color));
					otherCorrect(correctOption);
				}
				break;
			case "B":
				if (correctOption == 'B') {// 做对了
					option_b_iv.setBackgroundResource(R.mipmap.corrent_img);
					option_b_tv.setTextColor(getResources().getColor(
							R.color.correct_option_color));
					// 去除错题集中的这道题
					wrongQuestionLinsten.delete(questionid);
				} else {// 做错了
					option_b_iv.setBackgroundResource(R.mipmap.wrong_img);
					option_b_tv.setTextColor(getResources().getColor(
							R.color.wrong_option_color));
					otherCorrect(correctOption);
				}
				break;
			case "C":
				if (correctOption == 'C') {// 做对了
					option_c_iv.setBackgroundResource(R.mipmap.corrent_img);
					option_c_tv.setTextColor(getResources().getColor(
							R.color.correct_option_color));
					// 去除错题集中的这道题
					wrongQuestionLinsten.delete(questionid);
				} else {// 做错了
					option_c_iv.setBackgroundResource(R.mipmap.wrong_img);
					option_c_tv.setTextColor(getResources().getColor(
							R.color.wrong_option_color));
					otherCorrect(correctOption);
				}
				break;
			case "D":
				if (correctOption == 'D') {// 做对了
					option_d_iv.setBackgroundResource(R.mipmap.corrent_img);
					option_d_tv.setTextColor(getResources().getColor(
							R.color.correct_option_color));
					// 去除错题集中的这道题
					wrongQuestionLinsten.delete(questionid);
				} else {// 做错了
					option_d_iv.setBackgroundResource(R.mipmap.wrong_img);
					option_d_tv.setTextColor(getResources().getColor(
							R.color.wrong_option_color));
					otherCorrect(correctOption);
				}
				break;

			default:
				break;
			}

		}

	}

	/**
	 * All four option rows and analysis_bt share this fragment as their click listener, which is
	 * why onClick dispatches on the view id.
	 */
	private void initView() {
		type_tv = (TextView) view.findViewById(R.id.type_tv);
		question_tv = (TextView) view.findViewById(R.id.question_tv);
		option_a_view = view.findViewById(R.id.option_a_view);
		option_a_iv = (ImageView) view.findViewById(R.id.option_a_iv);
		option_a_tv = (TextView) view.findViewById(R.id.option_a_tv);
		option_a_view.setOnClickListener(this);
		option_b_view = view.findViewById(R.id.option_b_view);
		option_b_iv = (ImageView) view.findViewById(R.id.option_b_iv);
		option_b_tv = (TextView) view.findViewById(R.id.option_b_tv);
		option_b_view.setOnClickListener(this);
		option_c_view = view.findViewById(R.id.option_c_view);
		option_c_iv = (ImageView) view.findViewById(R.id.option_c_iv);
		option_c_tv = (TextView) view.findViewById(R.id.option_c_tv);
		option_c_view.setOnClickListener(this);
		option_d_view = view.findViewById(R.id.option_d_view);
		option_d_iv = (ImageView) view.findViewById(R.id.option_d_iv);
		option_d_tv = (TextView) view.findViewById(R.id.option_d_tv);
		option_d_view.setOnClickListener(this);
		analysis_content = view.findViewById(R.id.analysis_content);
		analysis_bt = (TextView) view.findViewById(R.id.analysis_bt);
		analysis_bt.setOnClickListener(this);
		arrow_iv = (ImageView) view.findViewById(R.id.arrow_iv);
		analysis_view = view.findViewById(R.id.analysis_view);
		answer_tv = (TextView) view.findViewById(R.id.answer_tv);
		analysis_tv = (TextView) view.findViewById(R.id.analysis_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.option_a_view:
			// Storing questionid makes the entry's id differ from -1, which is the test onResume
			// uses to restore this choice.
			ExamActivity.answerList.get(position).setId(questionid);
			ExamActivity.answerList.get(position).setAnswer("A");
			// In a timed exam the choice is only marked as selected. Any other mode grades it at
			// once against the first letter of the answer.
			if (StaticClass.examtype == 0) {// 考试

				option_a_iv.setBackgroundResource(R.mipmap.option_a_select_img);
				option_a_tv.setTextColor(getResources().getColor(
						R.color.option_select_color));
			} else {
				// Compared only with the first answer letter: for an answer of "AC", tapping A
				// counts as right and tapping C as wrong.
				if (correctOption == 'A') {// 做对了
					option_a_iv.setBackgroundResource(R.mipmap.corrent_img);
					option_a_tv.setTextColor(getResources().getColor(
							R.color.correct_option_color));
					// 去除错题集中的这道题
					wrongQuestionLinsten.delete(questionid);
				} else {// 做错了
					option_a_iv.setBackgroundResource(R.mipmap.wrong_img);
					option_a_tv.setTextColor(getResources().getColor(
							R.color.wrong_option_color));
					otherCorrect(correctOption);
				}
			}

			// After one choice all four rows stop responding, so each question takes one answer
			// per view; analysis_bt is left clickable.
			forbidClick();
			break;
		case R.id.option_b_view:
			ExamActivity.answerList.get(position).setId(questionid);
			ExamActivity.answerList.get(position).setAnswer("B");
			if (StaticClass.examtype == 0) {// 考试

				option_b_iv.setBackgroundResource(R.mipmap.option_b_select_img);
				option_b_tv.setTextColor(getResources().getColor(
						R.color.option_select_color));
			} else {

				if (correctOption == 'B') {// 做对了
					option_b_iv.setBackgroundResource(R.mipmap.corrent_img);
					option_b_tv.setTextColor(getResources().getColor(
							R.color.correct_option_color));
					// 去除错题集中的这道题
					wrongQuestionLinsten.delete(questionid);
				} else {// 做错了
					option_b_iv.setBackgroundResource(R.mipmap.wrong_img);
					option_b_tv.setTextColor(getResources().getColor(
							R.color.wrong_option_color));
					otherCorrect(correctOption);
				}
			}

			forbidClick();
			break;
		case R.id.option_c_view:
			ExamActivity.answerList.get(position).setId(questionid);
			ExamActivity.answerList.get(position).setAnswer("C");
			if (StaticClass.examtype == 0) {// 考试

				option_c_iv.setBackgroundResource(R.mipmap.option_c_select_img);
				option_c_tv.setTextColor(getResources().getColor(
						R.color.option_select_color));
			} else {
				if (correctOption == 'C') {// 做对了
					option_c_iv.setBackgroundResource(R.mipmap.corrent_img);
					option_c_tv.setTextColor(getResources().getColor(
							R.color.correct_option_color));
					// 去除错题集中的这道题
					wrongQuestionLinsten.delete(questionid);
				} else {// 做错了
					option_c_iv.setBackgroundResource(R.mipmap.wrong_img);
					option_c_tv.setTextColor(getResources().getColor(
							R.color.wrong_option_color));
					otherCorrect(correctOption);
				}
			}

			forbidClick();
			break;
		case R.id.option_d_view:
			ExamActivity.answerList.get(position).setId(questionid);
			ExamActivity.answerList.get(position).setAnswer("D");
			if (StaticClass.examtype == 0) {// 考试

				option_d_iv.setBackgroundResource(R.mipmap.option_d_select_img);
				option_d_tv.setTextColor(getResources().getColor(
						R.color.option_select_color));
			} else {
				if (correctOption == 'D') {// 做对了
					option_d_iv.setBackgroundResource(R.mipmap.corrent_img);
					option_d_tv.setTextColor(getResources().getColor(
							R.color.correct_option_color));
					// 去除错题集中的这道题
					wrongQuestionLinsten.delete(questionid);
				} else {// 做错了
					option_d_iv.setBackgroundResource(R.mipmap.wrong_img);
					option_d_tv.setTextColor(getResources().getColor(
							R.color.wrong_option_color));
					otherCorrect(correctOption);
				}
			}

			forbidClick();
			break;
		// Flips between collapsed and expanded, keeping the arrow image and the flag in step with
		// the visibility of analysis_view.
		case R.id.analysis_bt:
			if (analysisIsVisible) {
				arrow_iv.setBackgroundResource(R.mipmap.arrow_down);
				analysis_view.setVisibility(View.GONE);
				analysisIsVisible = false;
			} else {
				arrow_iv.setBackgroundResource(R.mipmap.arrow_up);
				analysis_view.setVisibility(View.VISIBLE);
				analysisIsVisible = true;
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 选择了某个选项
	 * 
	 * @param answer
	 */
	private void answerOption(int answer) {
		switch (answer) {
		case 'A':
			option_a_iv.setBackgroundResource(R.mipmap.option_a_select_img);
			option_a_tv.setTextColor(getResources().getColor(
					R.color.option_select_color));
			break;
		case 'B':
			option_b_iv.setBackgroundResource(R.mipmap.option_b_select_img);
			option_b_tv.setTextColor(getResources().getColor(
					R.color.option_select_color));
			break;
		case 'C':
			option_c_iv.setBackgroundResource(R.mipmap.option_c_select_img);
			option_c_tv.setTextColor(getResources().getColor(
					R.color.option_select_color));
			break;
		case 'D':
			option_d_iv.setBackgroundResource(R.mipmap.option_d_select_img);
			option_d_tv.setTextColor(getResources().getColor(
					R.color.option_select_color));
			break;

		default:
			break;
		}
	}

	/**
	 * 回答对了
	 * 
	 * @param answer
	 */
	private void answerCorrect(int answer) {
		switch (answer) {
		case 'A':
			option_a_iv.setBackgroundResource(R.mipmap.corrent_img);
			option_a_tv.setTextColor(getResources().getColor(
					R.color.correct_option_color));
			break;
		case 'B':
			option_b_iv.setBackgroundResource(R.mipmap.corrent_img);
			option_b_tv.setTextColor(getResources().getColor(
					R.color.correct_option_color));
			break;
		case 'C':
			option_c_iv.setBackgroundResource(R.mipmap.corrent_img);
			option_c_tv.setTextColor(getResources().getColor(
					R.color.correct_option_color));
			break;
		case 'D':
			option_d_iv.setBackgroundResource(R.mipmap.corrent_img);
			option_d_tv.setTextColor(getResources().getColor(
					R.color.correct_option_color));
			break;

		default:
			break;
		}
	}

	/**
	 * 回答错误
	 * 
	 * @param answer
	 */
	private void answerWrong(int answer) {
		switch (answer) {
		case 'A':
			option_a_iv.setBackgroundResource(R.mipmap.wrong_img);
			option_a_tv.setTextColor(getResources().getColor(
					R.color.wrong_option_color));
			break;
		case 'B':
			option_b_iv.setBackgroundResource(R.mipmap.wrong_img);
			option_b_tv.setTextColor(getResources().getColor(
					R.color.wrong_option_color));
			break;
		case 'C':
			option_c_iv.setBackgroundResource(R.mipmap.wrong_img);
			option_c_tv.setTextColor(getResources().getColor(
					R.color.wrong_option_color));
			break;
		case 'D':
			option_d_iv.setBackgroundResource(R.mipmap.wrong_img);
			option_d_tv.setTextColor(getResources().getColor(
					R.color.wrong_option_color));
			break;

		default:
			break;
		}
	}

	/**
	 * 答错之后，显示正确答案
	 * 
	 * @param answer
	 */
	private void otherCorrect(int answer) {
		switch (answer) {
		case 'A':
			option_a_iv.setBackgroundResource(R.mipmap.option_a_correct_img);
			option_a_tv.setTextColor(getResources().getColor(
					R.color.correct_option_color));
			break;
		case 'B':
			option_b_iv.setBackgroundResource(R.mipmap.option_b_correct_img);
			option_b_tv.setTextColor(getResources().getColor(
					R.color.correct_option_color));
			break;
		case 'C':
			option_c_iv.setBackgroundResource(R.mipmap.option_c_correct_img);
			option_c_tv.setTextColor(getResources().getColor(
					R.color.correct_option_color));
			break;
		case 'D':
			option_d_iv.setBackgroundResource(R.mipmap.option_d_correct_img);
			option_d_tv.setTextColor(getResources().getColor(
					R.color.correct_option_color));
			break;

		default:
			break;
		}
		wrongQuestionLinsten.insert(questionid);
	}

	/**
	 * Disables only the option rows, so the analysis toggle keeps working after an answer is
	 * chosen.
	 */
	private void forbidClick() {
		option_a_view.setClickable(false);
		option_b_view.setClickable(false);
		option_c_view.setClickable(false);
		option_d_view.setClickable(false);
	}
}
