/*
 * Starts the first past paper as a new user and checks the countdown, pausing, how answers are
 * marked, the answer card's jump, submitting, and the review mode reached from the score screen. A
 * second test lets the time run out, and a third drops the session before the paper starts. The
 * page, pager, colour and position helpers, and the RIGHT and WRONG colours, are shared with
 * PracticeJobsTest. Because the clock runs on main-looper time, idleFor moves it forward with no
 * real waiting.
 */
package com.brilerio.teacherexam;

import static com.brilerio.teacherexam.PracticeJobsTest.RIGHT;
import static com.brilerio.teacherexam.PracticeJobsTest.WRONG;
import static com.brilerio.teacherexam.PracticeJobsTest.color;
import static com.brilerio.teacherexam.PracticeJobsTest.page;
import static com.brilerio.teacherexam.PracticeJobsTest.pager;
import static com.brilerio.teacherexam.PracticeJobsTest.position;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The timed exam of a past paper, marked by the server. */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {

	@Before
	public void server() {
		Ui.server();
	}

	@Test
	public void timedExamAnswerCardPauseSubmitAndReview() throws Exception {
		// false keeps the session, so the paper starts normally.
		ActivityController<ExamActivity> controller = startPaperOne(false);
		ExamActivity exam = controller.get();
		TextView timer = exam.findViewById(R.id.titlebar_timer);
		assertEquals("120:00", timer.getText().toString());
		// Pausing stops the clock: 5 s of idle time leave it at 120:00, and after resuming,
		// another 5 s bring it into 119:5x.
		click(exam, R.id.bottom_stopanswer_bt);
		assertEquals("考试暂停", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("120:00", timer.getText().toString());
		click(exam, R.id.bottom_stopanswer_bt);
		assertEquals("考试继续", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(timer.getText().toString().matches("119:5\\d"));

		page(exam, 0).findViewById(R.id.option_a_view).performClick();
		assertEquals(0xff1e88e5, color(page(exam, 0), R.id.option_a_tv));
		assertEquals(View.GONE, page(exam, 0).findViewById(R.id.analysis_content).getVisibility());
		// The pager moves without animation to each of questions 2 to 4 before its page is read,
		// and A is answered on each.
		for (int i = 1; i < 4; i++) {
			pager(exam).setCurrentItem(i, false);
			page(exam, i).findViewById(R.id.option_a_view).performClick();
		}
		pager(exam).setCurrentItem(0, false);
		assertEquals(0xff1e88e5, color(page(exam, 1), R.id.option_a_tv));
		// No wrong ids are recorded during the exam, although question 2's A turns out wrong in
		// the review, so marking waits for submission.
		assertEquals("[]", PracticeJobsTest.wrongIds(exam).toString());

		click(exam, R.id.bottom_answercard_bt);
		AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
		GridView grid = card.findViewById(R.id.gridview);
		// The card has one cell per question; cells 0 to 3 (answered) use one text colour and cell
		// 4 (unanswered) uses another.
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals(0xffffffff, cell(grid, 3).getCurrentTextColor());
		assertEquals(0xffea8010, cell(grid, 4).getCurrentTextColor());
		EditText number = card.findViewById(R.id.input_et);
		// The typed number counts from 1: 7 shows "7/10" and selects pager item 6.
		number.setText("7");
		card.findViewById(R.id.skip_bt).performClick();
		assertEquals("7/10", position(exam));
		assertEquals(6, pager(exam).getCurrentItem());

		click(exam, R.id.bottom_overanswer_bt);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ScoreResultActivity score = Ui.next(exam, ScoreResultActivity.class);
		String shown = Ui.screen(score);
		// 8 wrong out of 10 means 2 right; of the four answered questions, 2 were wrong, and the
		// six unanswered ones also count as wrong, which makes 8.
		assertTrue(shown, shown.startsWith("返回\n真题练习\n考试成绩\n得分：4 / 21分\n错题数：8\n剩余时间：" + timer.getText() + "\n试卷提交时间："));

		// The exam is paused and stopped as if the score screen covered it. It is then restarted,
		// given the review button's result, and resumed, which follows Android's order of
		// onRestart/onStart, then onActivityResult, then onResume.
		controller.pause().stop();
		score.findViewById(R.id.review_bt).performClick();
		controller.restart();
		shadowOf(exam).receiveResult(score.getIntent(), shadowOf(score).getResultCode(), shadowOf(score).getResultIntent());
		controller.resume();
		assertEquals("考试回顾", ((TextView) exam.findViewById(R.id.titlebar_title)).getText().toString());
		// Review starts again at question 1 and hides the submit button.
		assertEquals("1/10", position(exam));
		assertEquals(View.GONE, exam.findViewById(R.id.bottom_overanswer_view).getVisibility());
		// Question 1's A is shown right; on question 2, A is shown wrong and B is shown as the
		// correct answer.
		assertEquals(RIGHT, color(page(exam, 0), R.id.option_a_tv));
		assertEquals(WRONG, color(page(exam, 1), R.id.option_a_tv));
		assertEquals(RIGHT, color(page(exam, 1), R.id.option_b_tv));
	}

	@Test
	public void timeUpSubmitsThePaper() throws Exception {
		ActivityController<ExamActivity> controller = startPaperOne(false);
		ExamActivity exam = controller.get();
		// 125 minutes passes the 120-minute limit, so the time-up dialog is showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(125));
		AlertDialog timeUp = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("考试时间已到请提交试卷", shadowOf(timeUp).getMessage().toString());
		timeUp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ScoreResultActivity score = Ui.next(exam, ScoreResultActivity.class);
		// Nothing was answered, so the score is 0, all 10 questions are wrong and no time is left.
		assertTrue(Ui.screen(score).contains("得分：0 / 21分\n错题数：10\n剩余时间：00:00\n"));
		// Going back from the score screen returns a result that makes the exam finish too.
		score.findViewById(R.id.back_bt).performClick();
		shadowOf(exam).receiveResult(score.getIntent(), shadowOf(score).getResultCode(), shadowOf(score).getResultIntent());
		assertTrue(exam.isFinishing());
	}

	@Test
	public void aTimedExamWhoseSessionWasLostLoadsAfterLoggingInAgain() throws Exception {
		// The session is dropped before the start; the full 120:00 countdown shows that the paper
		// still loaded.
		assertEquals("120:00", ((TextView) startPaperOne(true).get().findViewById(R.id.titlebar_timer)).getText().toString());
	}

	/** A new user opens 真题练习 and starts the first paper (10 questions, 21 points, 120 minutes). */
	private static ActivityController<ExamActivity> startPaperOne(boolean sessionLost) throws Exception {
		PracticeJobsTest.logIn(PracticeJobsTest.newUser(), 0);
		ZhentiListActivity papers = Robolectric.buildActivity(ZhentiListActivity.class).setup().get();
		// Row 0 is paper one.
		View row = PracticeJobsTest.row(papers, 0);
		row.findViewById(R.id.item_layout).performClick();
		// Dropping the session between the two clicks means that only the start is met by the lost
		// session.
		if (sessionLost) {
			AccountJobsTest.dropSession();
		}
		row.findViewById(R.id.start_test).performClick();
		// The exam is built from the intent the list tried to start, so it gets exactly the list's
		// extras.
		ActivityController<ExamActivity> controller = Robolectric
				.buildActivity(ExamActivity.class, shadowOf(papers).getNextStartedActivity()).setup();
		// Returns only after the first question shows 1/10.
		Ui.await(() -> "1/10".equals(position(controller.get())));
		return controller;
	}

	private static void click(ExamActivity exam, int id) {
		exam.findViewById(id).performClick();
	}

	/**
	 * Builds a fresh cell for question index i, carrying the text colour for that question's
	 * state.
	 */
	private static TextView cell(GridView grid, int i) {
		return grid.getAdapter().getView(i, null, grid).findViewById(R.id.position_tv);
	}
}
