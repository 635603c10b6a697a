/*
 * Checks three building blocks on a bare host Activity, without starting a server. They are the
 * answer card jump in ExamActivity over three stored favorite questions, the Anticlockwise
 * countdown on the paused main looper clock, and XListView's pull-to-refresh and footer load-more.
 * The pull helper is also used by MaterialsJobsTest.
 */
package com.brilerio.teacherexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.brilerio.adapter.ExamBean;
import com.brilerio.adapter.StaticClass;
import com.brilerio.util.Anticlockwise;
import com.brilerio.util.CollectQuestionDAO;
import com.brilerio.util.XListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The answer card's jump, the countdown and the list's refresh and load-more that the timed exam and the materials, books and courses lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * A plain activity built for each test instance gives the DAO a context and the widgets a
	 * window.
	 */
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void answerCardJumpsByNumberWithinTheQuestionsAndRefusesNonNumber() {
		// Stores three favorites, which ExamActivity shows when examtype is 3, giving a total of
		// 3.
		CollectQuestionDAO store = new CollectQuestionDAO(host);
		for (int i = 1; i <= 3; i++) {
			store.insert(new ExamBean(i, 1, "题" + i, "A.甲#B.乙#C.丙#D.丁", "A", "解析"));
		}
		StaticClass.examtype = 3;
		StaticClass.examtitle = "我的收藏";
		ExamActivity exam = Robolectric.buildActivity(ExamActivity.class, new Intent(host, ExamActivity.class))
				.setup().get();
		ViewPager pager = exam.findViewById(R.id.pager);
		TextView position = exam.findViewById(R.id.position_tv);

		// A non-number leaves the card open, clears its field and keeps the position at 1/3.
		AlertDialog card = jump(exam, "二");
		assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
		assertTrue(card.isShowing());
		assertEquals("", ((EditText) card.findViewById(R.id.input_et)).getText().toString());
		assertEquals("1/3", position.getText().toString());

		// Out-of-range numbers are clamped: 9 goes to the last index, 2, and closes the card,
		// while 0 goes to index 0.
		assertFalse(jump(exam, "9").isShowing());
		assertEquals("3/3", position.getText().toString());
		assertEquals(2, pager.getCurrentItem());
		jump(exam, "0");
		assertEquals("1/3", position.getText().toString());
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void countdownStopsWhilePausedAndReportsZeroOnce() {
		// initTime 3 starts at 00:03, and one second later the display reads 00:02.
		Anticlockwise timer = new Anticlockwise(host);
		host.setContentView(timer);
		int[] completed = { 0 };
		timer.setOnTimeCompleteListener(() -> completed[0]++);
		timer.initTime(3);
		timer.reStart();
		seconds(1);
		assertEquals("00:02", timer.getText().toString());
		// Five paused seconds change nothing. After resume, five seconds reach 00:00 and call the
		// listener once, even though the count runs out with two seconds to spare, and isRun ends
		// false.
		timer.onPause();
		seconds(5);
		assertEquals("00:02", timer.getText().toString());
		timer.onResume();
		seconds(5);
		assertEquals("00:00", timer.getText().toString());
		assertEquals(1, completed[0]);
		assertFalse(timer.isRun);
	}

	@Test
	public void listRefreshesOnceOnLongPullAndLoadsMoreFromFooter() {
		XListView list = new XListView(host);
		host.setContentView(list);
		list.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1, new String[] { "一", "二" }));
		list.setPullLoadEnable(true);
		int[] calls = { 0, 0 };
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls[0]++;
			}

			public void onLoadMore() {
				calls[1]++;
			}
		});
		// A 40 pixel pull is below the threshold. A second 400 pull while a refresh is still
		// running adds no call; only after stopRefresh does the next pull count.
		pull(list, 40);
		assertEquals(0, calls[0]);
		pull(list, 400);
		pull(list, 400);
		assertEquals(1, calls[0]);
		list.stopRefresh();
		pull(list, 400);
		assertEquals(2, calls[0]);

		// The footer is the last adapter position, and its first child is the label.
		TextView footer = (TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list))
				.getChildAt(0);
		assertEquals("查看更多", footer.getText().toString());
		footer.performClick();
		assertEquals(1, calls[1]);
		// While loading, the footer shows a loading text instead of its label, and stopLoadMore
		// puts the label back.
		assertEquals("正在加载...", footer.getText().toString());
		list.stopLoadMore();
		assertEquals("查看更多", footer.getText().toString());
	}

	/** Opens the answer card, types into its number field and presses 跳转. */
	private static AlertDialog jump(ExamActivity exam, String input) {
		// Each call opens a new card, so the returned dialog is the one this input went to.
		exam.findViewById(R.id.bottom_answercard_bt).performClick();
		AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) card.findViewById(R.id.input_et)).setText(input);
		card.findViewById(R.id.skip_bt).performClick();
		return card;
	}

	/**
	 * Moves the paused main looper clock forward by n seconds, running every message that falls
	 * due in that time.
	 */
	private static void seconds(int n) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
	}

	/**
	 * Down lands at y 0, then move and up land at y dy, so dy is the pull distance in pixels.
	 */
	static void pull(XListView list, int dy) {
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int action : actions) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : dy, 0));
		}
	}
}
