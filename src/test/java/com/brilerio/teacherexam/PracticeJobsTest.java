/*
 * Runs the practice screens against the local portal: chapter practice through
 * ZhangjielianxiActivity and QuestionTypeActivty, sequential practice in groups, past paper lists
 * including the per-subject route, and a submitted paper's marks. It also holds the helpers the
 * other job tests import: logIn, newUser, row, page, color, text, position and the RIGHT and WRONG
 * option colors. Tests wait on the main looper through Ui.await, because lists and exam pages
 * arrive from HTTP replies. Pages are read from the pager's fragments, which have views only once
 * they are built.
 */
package com.brilerio.teacherexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilerio.adapter.ExamBean;
import com.brilerio.adapter.StaticClass;
import com.brilerio.util.WrongQuestionDAO;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Chapter and sequential practice, past papers, a submitted paper's answers. */
@RunWith(RobolectricTestRunner.class)
public class PracticeJobsTest {

	/**
	 * Text colors of the correct option and of a wrongly chosen one, as returned by
	 * getCurrentTextColor.
	 */
	static final int RIGHT = 0xff00bb9c, WRONG = 0xffd81e06;
	/**
	 * Added to the time in newUser, so two users made in the same millisecond still get different
	 * phones.
	 */
	private static int users;

	@Before
	public void server() {
		Ui.server();
	}

	@Test
	public void chapterPracticeMarksAtOnceAndKeepsWrongOnes() throws Exception {
		logIn(newUser(), 0);
		ZhangjielianxiActivity sections = Robolectric.buildActivity(ZhangjielianxiActivity.class).setup().get();
		ExpandableListView list = sections.findViewById(R.id.listview);
		// Flat position 1 with group 0 expanded is the first point under the first chapter.
		Ui.await(() -> list.getExpandableListAdapter().getGroupCount() == 5);
		list.expandGroup(0);
		Ui.await(() -> Ui.screen(sections).contains("职业理念\n教育观\n儿童观\n教师观\n教育法律法规"));
		list.performItemClick(null, 1, 0);
		QuestionTypeActivty types = Ui.next(sections, QuestionTypeActivty.class);
		ListView typeList = types.findViewById(R.id.listview);
		Ui.await(() -> typeList.getCount() == 2);
		assertTrue(Ui.screen(types), Ui.screen(types).contains("单项选择题"));
		typeList.performItemClick(null, 0, 0);
		ExamActivity exam = Ui.next(types, ExamActivity.class);
		Ui.await(() -> page(exam, 1) != null);
		assertEquals("1/2", position(exam));
		// Chapter practice marks at once. B on question 1 turns B WRONG and A RIGHT, B on question
		// 2 is right, and only 1001 ends up in the wrong-question store.
		page(exam, 0).findViewById(R.id.option_b_view).performClick();
		assertEquals(WRONG, color(page(exam, 0), R.id.option_b_tv));
		assertEquals(RIGHT, color(page(exam, 0), R.id.option_a_tv));
		pager(exam).setCurrentItem(1, false);
		page(exam, 1).findViewById(R.id.option_b_view).performClick();
		assertEquals(RIGHT, color(page(exam, 1), R.id.option_b_tv));
		assertEquals("[1001]", wrongIds(exam).toString());
	}

	@Test
	public void aSectionWhosePointsDoNotParseIsLeftOutWhole() throws Exception {
		// The second section's only point has no knowsid, so that whole section is dropped and one
		// group remains.
		String lesson = "{\"code\":110000,\"message\":\"\",\"result\":["
				+ "{\"sectionid\":1,\"section\":\"职业理念\",\"sectionsubjectid\":12,\"result\":[{\"knowsid\":101,\"knows\":\"教育观\"}]},"
				+ "{\"sectionid\":2,\"section\":\"教育法律法规\",\"sectionsubjectid\":12,\"result\":[{\"knows\":\"教师法\"}]}]}";
		try (AutoCloseable reply = Ui.replying(lesson)) {
			ZhangjielianxiActivity sections = Robolectric.buildActivity(ZhangjielianxiActivity.class).setup().get();
			AccountJobsTest.settle();
			assertEquals(1, ((ExpandableListView) sections.findViewById(R.id.listview)).getExpandableListAdapter().getGroupCount());
		}
	}

	@Test
	public void sequentialPracticeLoadsTheNextGroupAtTheLastPage() throws Exception {
		logIn("13800000002", 0);
		// ExamActivity reads examtype and examtitle from StaticClass, so both are set before the
		// build; groupnum 1 asks for the first group.
		StaticClass.examtype = 1;
		StaticClass.examtitle = "顺序练习";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamActivity.class)
				.putExtra("examurl", StaticClass.ExamUrl + "exam-app-exam-order&group=").putExtra("groupnum", 1);
		ExamActivity exam = Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
		// The total grows as each group's last page is reached: page 9 takes it from 10 to 20, and
		// page 19 takes it to 25.
		Ui.await(() -> "1/10".equals(position(exam)));
		pager(exam).setCurrentItem(9, false);
		Ui.await(() -> "10/20".equals(position(exam)));
		pager(exam).setCurrentItem(10, false);
		assertEquals("11:教师资格证书的适用范围是（ ）", text(page(exam, 10), R.id.question_tv));
		pager(exam).setCurrentItem(19, false);
		Ui.await(() -> "20/25".equals(position(exam)));
		// Keeps the dialog that was shown for the third fetch. At page 24, a newer dialog that is
		// no longer showing proves another fetch ran and finished, and no alert dialog follows.
		Dialog third = ShadowDialog.getLatestDialog();
		pager(exam).setCurrentItem(24, false);
		Ui.await(() -> ShadowDialog.getLatestDialog() != third && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("25/25", position(exam));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void pastPapersListedOrBySectionForSubjectKnowledge() throws Exception {
		String phone = newUser();
		logIn(phone, 0);
		ZhentiListActivity papers = Robolectric.buildActivity(ZhentiListActivity.class).setup().get();
		// A new user sees both papers unfinished, so row 0's result button is not clickable.
		// Tapping row 0 and then row 1 leaves row 1's buttons shown.
		Ui.await(() -> Ui.screen(papers).contains("2015年下半年幼儿综合素质真题\n未完成\n2016年上半年幼儿综合素质真题\n未完成"));
		assertFalse(row(papers, 0).findViewById(R.id.results_test).isClickable());
		row(papers, 0).findViewById(R.id.item_layout).performClick();
		row(papers, 1).findViewById(R.id.item_layout).performClick();
		assertTrue(row(papers, 1).findViewById(R.id.function_layout).isShown());
		// Category 2 stores child category 2 in logIn, and with it ZhentiListActivity starts
		// ZhentilianxiActivity right away to pick a subject.
		logIn(phone, 2);
		ZhentiListActivity bySection = Robolectric.buildActivity(ZhentiListActivity.class).setup().get();
		ZhentilianxiActivity sections = Ui.next(bySection, ZhentilianxiActivity.class);
		Ui.await(() -> Ui.screen(sections).contains("语文\n数学\n英语\n生物"));
		((ListView) sections.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		QuestionActivity chinese = Ui.next(sections, QuestionActivity.class);
		Ui.await(() -> Ui.screen(chinese).contains("语文\n2015年下半年初中语文学科知识与教学能力真题\n未完成\n2016年上半年初中语文学科知识与教学能力真题"));
		row(chinese, 0).findViewById(R.id.item_layout).performClick();
		row(chinese, 1).findViewById(R.id.item_layout).performClick();
		assertTrue(row(chinese, 1).findViewById(R.id.function_layout).isShown());
		row(chinese, 0).findViewById(R.id.start_test).performClick();
		ExamActivity exam = Ui.next(chinese, ExamActivity.class);
		Ui.await(() -> "1/4".equals(position(exam)));
	}

	@Test
	public void submittedPaperShowsStoredAnswers() throws Exception {
		// This account has submitted the 2015 paper, so its result button is shown and clickable.
		logIn("13800000001", 0);
		// after a practice run, whose title would hide the marks if the result button kept it
		StaticClass.examtitle = "顺序练习";
		ZhentiListActivity papers = Robolectric.buildActivity(ZhentiListActivity.class).setup().get();
		Ui.await(() -> Ui.screen(papers).contains("2015年下半年幼儿综合素质真题\n已完成"));
		row(papers, 0).findViewById(R.id.item_layout).performClick();
		View result = row(papers, 0).findViewById(R.id.results_test);
		assertTrue(result.isShown() && result.isClickable());
		result.performClick();
		ExamActivity exam = Ui.next(papers, ExamActivity.class);
		Ui.await(() -> page(exam, 1) != null);
		assertEquals("1/10", position(exam));
		// The stored answers mark A RIGHT on pages 0 and 2. Page 9 marks A WRONG and B RIGHT, and
		// the wrong store then holds 1003 and 1020.
		assertEquals(RIGHT, color(page(exam, 0), R.id.option_a_tv));
		pager(exam).setCurrentItem(2, false);
		assertEquals(RIGHT, color(page(exam, 2), R.id.option_a_tv));
		pager(exam).setCurrentItem(9, false);
		assertEquals(WRONG, color(page(exam, 9), R.id.option_a_tv));
		assertEquals(RIGHT, color(page(exam, 9), R.id.option_b_tv));
		assertEquals("[1003, 1020]", wrongIds(exam).toString());
	}

	/**
	 * Waits until more than i children are laid out and returns the on-screen child, so i counts
	 * visible rows, not adapter positions. RegularTestActivity uses a different list id.
	 */
	static View row(android.app.Activity activity, int i) {
		ListView list = activity.findViewById(activity instanceof RegularTestActivity ? R.id.TestListview : R.id.listview);
		Ui.await(() -> list.getChildCount() > i);
		return list.getChildAt(i);
	}

	static ViewPager pager(ExamActivity exam) {
		return exam.findViewById(R.id.pager);
	}

	/**
	 * Reads every question id in the wrong-question store in the order findAll returns them, then
	 * closes the DAO's database.
	 */
	static List<Integer> wrongIds(Context context) {
		List<Integer> ids = new ArrayList<>();
		WrongQuestionDAO dao = new WrongQuestionDAO(context);
		for (ExamBean bean : dao.findAll()) {
			ids.add(bean.getQuestionid());
		}
		dao.closeDB();
		return ids;
	}

	/** The view of the pager's page at that position, or null while it is not built. */
	static View page(ExamActivity exam, int position) {
		// Searches by the fragment's position argument and skips fragments that have no view, so
		// the result is null until that page is built.
		for (Fragment f : exam.getSupportFragmentManager().getFragments()) {
			if (f.getArguments().getInt("position") == position && f.getView() != null) {
				return f.getView();
			}
		}
		return null;
	}

	static int color(View view, int id) {
		return ((TextView) view.findViewById(id)).getCurrentTextColor();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String position(ExamActivity exam) {
		return ((TextView) exam.findViewById(R.id.position_tv)).getText().toString();
	}

	/** Registers a new user (password 123456); answers the phone. */
	static String newUser() throws Exception {
		// Takes the last 8 digits of time times 10 plus the counter and puts 135 in front. For
		// example, 1700000000123 times 10 plus 0 gives 00001230, so the phone is 13500001230.
		String phone = String.format("135%08d", (System.currentTimeMillis() * 10 + users++) % 100000000);
		AccountJobsTest.register(phone, "123456", "测试");
		return phone;
	}

	/** Stores the login as the app does, signs in and sets the subject: the category's first, or 中学学科知识与教学能力 for category 2. */
	static void logIn(String phone, int category) throws Exception {
		// Phones starting with 1390 use 654321 and every other phone uses 123456, the password
		// newUser registers with.
		AccountJobsTest.storeLogin(phone, phone.startsWith("1390") ? "654321" : "123456");
		// Stores the category and child category before login, where SubjectSelectClass reads them
		// to pick the subject.
		AccountJobsTest.prefs().edit().putInt(StaticClass.EXAMCATEGORY, category)
				.putInt(StaticClass.EXAMCHILDCATEGORY, category == 2 ? 2 : 0).commit();
		assertTrue(AccountJobsTest.login());
		// A one-element array lets the callback set a flag that the lambda passed to Ui.await can
		// read.
		boolean[] done = new boolean[1];
		SubjectSelectClass subject = new SubjectSelectClass(RuntimeEnvironment.getApplication());
		subject.subjectSelect(new CallBack() {
			@Override
			public void loginFinished() {
			}

			@Override
			public void subjectSelectFinished() {
				done[0] = true;
			}
		});
		Ui.await(() -> done[0]);
		// The callback runs when selection finishes, whether or not it worked; mSucceed tells
		// which.
		assertTrue(subject.mSucceed);
	}
}
