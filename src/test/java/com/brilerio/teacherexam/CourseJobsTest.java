/*
 * Drives the course-arranging screen through its three tabs, checks each tab's course list, then
 * uses the sign-up form both from a tapped course and when opened directly. A tab's list is
 * reached through the fragment tag "android:switcher:<pager id>:<position>". Counts leave out the
 * list's header and footer, so the first course sits at position 1. Phone numbers are taken from
 * the clock so that each run signs up with a number the server is unlikely to hold already.
 */
package com.brilerio.teacherexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brilerio.adapter.StaticClass;
import com.brilerio.util.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Course tabs, each tab's course list, and the course sign-up against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

	@Before
	public void setUp() {
		Ui.server();
	}

	/**
	 * Returns null while the tab's fragment does not exist yet; the cast relies on the page's root
	 * view being the XListView itself.
	 */
	private static XListView courses(ArrangingCourseActivity screen, int tab) {
		String tag = "android:switcher:" + R.id.pager + ":" + tab;
		Fragment page = screen.getSupportFragmentManager().findFragmentByTag(tag);
		return page == null ? null : (XListView) page.getView();
	}

	/**
	 * Builds a fresh row for the position instead of reading a visible one, so it works whether or
	 * not the row is on screen.
	 */
	private static String title(XListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.c_title)).getText()
				.toString();
	}

	/**
	 * Gives -1 when the tab's list does not exist yet, so a comparison with 1 or 2 fails and
	 * polling continues instead of throwing.
	 */
	private static int items(XListView list) {
		return list == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Appends the last 8 digits of System.nanoTime, zero-padded, to 159; for example, nanoTime
	 * 123456789012 gives 56789012 and the phone 15956789012.
	 */
	private static String newPhone() {
		return String.format("159%08d", System.nanoTime() % 100000000L);
	}

	/**
	 * The course name reaches the form as the "category" extra.
	 */
	private static XuankebaobanActivity signUp(String course) {
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("category", course);
		return Robolectric.buildActivity(XuankebaobanActivity.class, intent).setup().get();
	}

	private static void submit(XuankebaobanActivity form, String name, String phone) {
		((EditText) form.findViewById(R.id.name_et)).setText(name);
		((EditText) form.findViewById(R.id.phone_et)).setText(phone);
		form.findViewById(R.id.submit_bt).performClick();
	}

	@Test
	public void tabsListCoursesAndATappedCourseIsSignedUp() {
		ArrangingCourseActivity screen = Robolectric.buildActivity(ArrangingCourseActivity.class).setup().get();
		ViewPager pager = screen.findViewById(R.id.pager);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabPager)).getChildAt(0);
		// The three tab titles must appear in this order.
		assertTrue(Ui.screen(screen).contains("一对一系列\n协议保过系列\n常规班系列"));
		Ui.await(() -> items(courses(screen, 0)) == 2);
		XListView first = courses(screen, 0);
		assertEquals("笔试精讲班", title(first, 1));
		assertEquals("笔试冲刺班", title(first, 2));
		// A pull-down refresh empties the list at once, as the next assertion shows, and then
		// refills it with the same two courses.
		RulesTest.pull(first, 400);
		assertEquals(0, items(first));
		Ui.await(() -> items(first) == 2);

		tabs.getChildAt(2).performClick();
		Ui.await(() -> pager.getCurrentItem() == 2 && items(courses(screen, 2)) == 1);
		assertEquals("全程通关班", title(courses(screen, 2), 1));

		tabs.getChildAt(0).performClick();
		Ui.await(() -> pager.getCurrentItem() == 0 && items(courses(screen, 0)) == 2);
		String phone = newPhone();
		// A phone is stored in the user-info preferences before the tap, so the form opens with it
		// filled in, as checked below; commit() writes synchronously, so the value is there when
		// the form reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(StaticClass.USERINFO, Activity.MODE_PRIVATE).edit()
				.putString(StaticClass.USERPHONE, phone).commit();
		// Position 2 is the second course, 笔试冲刺班, because position 0 is the header.
		courses(screen, 0).performItemClick(null, 2, 2);
		XuankebaobanActivity form = Ui.next(screen, XuankebaobanActivity.class);
		assertTrue(Ui.screen(form).contains("笔试冲刺班"));
		assertEquals(phone, ((EditText) form.findViewById(R.id.phone_et)).getText().toString());

		submit(form, "赵敏", phone);
		// The form finishing is how a successful sign-up shows.
		Ui.await(() -> form.isFinishing());
		assertEquals("报名成功，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signUpRefusesEmptyNameBadPhoneAndTheSamePhoneTwice() {
		XuankebaobanActivity form = signUp("面试试讲班");
		// Empty fields are refused first, then the phone format; neither refusal closes the form.
		submit(form, "", newPhone());
		assertEquals("亲，信息不能为空哟！", ShadowToast.getTextOfLatestToast());
		// 12345678901 has 11 digits but is still refused, so the phone check tests more than the
		// length.
		submit(form, "钱进", "12345678901");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		String phone = newPhone();
		submit(form, "钱进", phone);
		Ui.await(() -> form.isFinishing());
		// A second form for the same course and phone must get the duplicate refusal and stay
		// open.
		XuankebaobanActivity again = signUp("面试试讲班");
		submit(again, "钱进", phone);
		// This refusal comes with the server's reply, so it is given as a condition instead of
		// being read at once like the local checks above.
		Ui.await(() -> "该手机号已报名此课程".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}
}
