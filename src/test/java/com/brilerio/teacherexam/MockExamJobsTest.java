/*
 * Walks the mock exam screens. A new user signs up in UserInfoActivity, sits the exam in
 * ExamActivity and sees the score. An existing account reads the answers and the ranking of an
 * exam that has ended, and the last two tests check ScoreRankingActivity. Each test logs in
 * through PracticeJobsTest.logIn, so the server session and subject are set before any screen
 * opens. The state of a row's buttons is read through isClickable, and Ui.next builds each
 * activity that gets started.
 */
package com.brilerio.teacherexam;

import static com.brilerio.teacherexam.PracticeJobsTest.RIGHT;
import static com.brilerio.teacherexam.PracticeJobsTest.WRONG;
import static com.brilerio.teacherexam.PracticeJobsTest.color;
import static com.brilerio.teacherexam.PracticeJobsTest.logIn;
import static com.brilerio.teacherexam.PracticeJobsTest.page;
import static com.brilerio.teacherexam.PracticeJobsTest.position;
import static com.brilerio.teacherexam.PracticeJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Mock exams (sign-up, exam, answers), their ranking, the score ranking. */
@RunWith(RobolectricTestRunner.class)
public class MockExamJobsTest {

	@Before
	public void server() {
		Ui.server();
	}

	@Test
	public void mockExamSignUpAndStartWithAnswersAndRankingClosedWhileItRuns() throws Exception {
		String phone = PracticeJobsTest.newUser();
		logIn(phone, 0);
		RegularTestActivity mocks = Robolectric.buildActivity(RegularTestActivity.class).setup().get();
		// Row 1 is the second mock exam, with 1 of its 50 places taken. Row 0 cannot be signed up
		// for, row 1 cannot be started yet and row 2 is open for sign-up.
		Ui.await(() -> Ui.screen(mocks).contains("第二期幼儿综合素质模考\n已报名：\n1\n　名额：\n50人"));
		assertFalse(button(mocks, 0, R.id.start_registration).isClickable());
		assertFalse(button(mocks, 1, R.id.Test_start).isClickable());
		assertTrue(button(mocks, 2, R.id.start_registration).isClickable());
		// Tapping the row content unfolds its buttons, which must be shown before the sign-up
		// click.
		row(mocks, 1).findViewById(R.id.item_content).performClick();
		assertTrue(button(mocks, 1, R.id.start_registration).isShown());
		button(mocks, 1, R.id.start_registration).performClick();

		UserInfoActivity form = Ui.next(mocks, UserInfoActivity.class);
		// With every field empty, the submit only toasts and stays on the form.
		form.findViewById(R.id.Submit_bt).performClick();
		assertEquals("亲，信息不能为空哟！", ShadowToast.getTextOfLatestToast());
		type(form, R.id.UserName, "测试");
		// The form refuses 12345678901 as a phone number; it goes through only once the registered
		// phone is typed.
		type(form, R.id.Userphone, "12345678901");
		type(form, R.id.Usersubject, "幼儿综合素质");
		type(form, R.id.UserCity, "北京");
		form.findViewById(R.id.Submit_bt).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(form, R.id.Userphone, phone);
		form.findViewById(R.id.Submit_bt).performClick();
		// A successful sign-up starts a new list where the count goes from 1 to 2. Row 1 then
		// offers start instead of sign-up, with answers and ranking still closed.
		RegularTestActivity signedUp = Ui.next(form, RegularTestActivity.class);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		Ui.await(() -> Ui.screen(signedUp).contains("第二期幼儿综合素质模考\n已报名：\n2\n"));
		assertFalse(button(signedUp, 1, R.id.start_registration).isClickable());
		assertTrue(button(signedUp, 1, R.id.Test_start).isClickable());
		assertFalse(button(signedUp, 1, R.id.Test_answer).isClickable());
		assertFalse(button(signedUp, 1, R.id.Score_rank).isClickable());
		button(signedUp, 1, R.id.Test_start).performClick();

		ExamActivity exam = Ui.next(signedUp, ExamActivity.class);
		// The exam has 5 questions, and the test answers only the first two before finishing and
		// confirming the dialog's positive button.
		Ui.await(() -> "1/5".equals(position(exam)));
		page(exam, 0).findViewById(R.id.option_b_view).performClick();
		page(exam, 1).findViewById(R.id.option_a_view).performClick();
		exam.findViewById(R.id.bottom_overanswer_bt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ScoreResultActivity score = Ui.next(exam, ScoreResultActivity.class);
		// 2 of 10 points with 4 wrong means one of the two answers scored, and the three
		// unanswered questions count as wrong.
		assertTrue(Ui.screen(score).startsWith("返回\n定期模考\n考试成绩\n得分：2 / 10分\n错题数：4\n"));

		// A list built after the submission still keeps the answers closed.
		RegularTestActivity after = Robolectric.buildActivity(RegularTestActivity.class).setup().get();
		assertFalse(button(after, 1, R.id.Test_answer).isClickable());
	}

	@Test
	public void mockExamAnswersAndRankingOfAnEndedExam() throws Exception {
		// This account has finished the ended exam in row 0, so start is closed and answers are
		// open.
		logIn("13900000003", 0);
		RegularTestActivity mocks = Robolectric.buildActivity(RegularTestActivity.class).setup().get();
		assertFalse(button(mocks, 0, R.id.Test_start).isClickable());
		assertTrue(button(mocks, 0, R.id.Test_answer).isClickable());
		button(mocks, 0, R.id.Test_answer).performClick();
		ExamActivity answers = Ui.next(mocks, ExamActivity.class);
		Ui.await(() -> page(answers, 1) != null);
		// In answer mode, with no click, the chosen option B shows WRONG and the correct option A
		// shows RIGHT.
		assertEquals(WRONG, color(page(answers, 0), R.id.option_b_tv));
		assertEquals(RIGHT, color(page(answers, 0), R.id.option_a_tv));
		assertEquals(RIGHT, color(page(answers, 1), R.id.option_a_tv));
		assertTrue(button(mocks, 0, R.id.Score_rank).isClickable());
		button(mocks, 0, R.id.Score_rank).performClick();
		TranscriptActivity ranking = Ui.next(mocks, TranscriptActivity.class);
		// This account ranks third with 4 points, behind the two 138 accounts with 10 and 8, and
		// phone numbers show four asterisks in the middle.
		Ui.await(() -> Ui.screen(ranking).contains("第3名\n我的成绩：\n4分\n"));
		assertTrue(Ui.screen(ranking), Ui.screen(ranking).contains("138****0002\n10分\n138****0001\n8分\n139****0003\n4分\n"));
	}

	@Test
	public void scoreRankingShowsBestPaperScores() throws Exception {
		logIn("13800000001", 0);
		ScoreRankingActivity ranking = Robolectric.buildActivity(ScoreRankingActivity.class).setup().get();
		// 13800000001 ranks second with 16 points, behind 139****0003 with 18.
		Ui.await(() -> Ui.screen(ranking).contains("第2名\n成绩：\n16分\n"));
		assertTrue(Ui.screen(ranking), Ui.screen(ranking).contains("139****0003\n18分\n"));
	}

	@Test
	public void scoreRankingWithoutAStartTimeShowsTheOwnScore() throws Exception {
		// Switches to a server whose only reply has a null starttime and an empty list; the screen
		// must still show rank 0 and score 0. try-with-resources puts ExamUrl back afterwards.
		try (AutoCloseable reply = Ui.replying("{\"code\":110000,\"message\":\"\",\"result\":"
				+ "{\"self\":{\"index\":0,\"score\":0,\"starttime\":null},\"list\":[]}}")) {
			ScoreRankingActivity ranking = Robolectric.buildActivity(ScoreRankingActivity.class).setup().get();
			Ui.await(() -> Ui.screen(ranking).contains("第0名\n成绩：\n0分\n"));
		}
	}

	/**
	 * Finds the view by id inside the given on-screen row of the mock exam list.
	 */
	private static View button(RegularTestActivity mocks, int row, int id) {
		return row(mocks, row).findViewById(id);
	}

	private static void type(UserInfoActivity form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}
}
