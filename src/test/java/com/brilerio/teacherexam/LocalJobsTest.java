/*
 * Covers the launcher when no login is stored, the login form's local checks, the wrong-question
 * book and favourites built up from a practice session, the about page, and opening every activity
 * in the manifest. practice() logs in and loads sequential practice, while wrongBook() opens the
 * same ExamActivity in book mode. The mode is chosen by the static StaticClass.examtype and
 * examtitle, so each helper sets them again before building the screen. The manifest test gives
 * every screen one common set of extras.
 */
package com.brilerio.teacherexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brilerio.teacherexam.PracticeJobsTest.page;
import static com.brilerio.teacherexam.PracticeJobsTest.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brilerio.adapter.StaticClass;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, the login form's checks, the wrong-question book, favourites, the about page and every screen of the manifest opening. */
@RunWith(RobolectricTestRunner.class)
public class LocalJobsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void startWithoutStoredLoginOpensLoginForm() {
		// With nothing stored, the launcher opens LoginActivity and finishes itself.
		Activity launcher = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
		LoginActivity login = Ui.next(launcher, LoginActivity.class);
		assertTrue(launcher.isFinishing());
		assertTrue(Ui.screen(login).contains("登录"));
	}

	@Test
	public void loginFormRefusesEmptyFieldShortPasswordAndBadPhoneBeforeAnyRequest() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText phone = login.findViewById(R.id.user_phone);
		EditText pass = login.findViewById(R.id.user_pass);
		// The password is left empty for the first refusal.
		phone.setText("13800000001");
		login.findViewById(R.id.login_bt).performClick();
		assertEquals("手机号或密码不能为空", ShadowToast.getTextOfLatestToast());
		// Three characters fall short of the 6 to 16 range.
		pass.setText("123");
		login.findViewById(R.id.login_bt).performClick();
		assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
		// Six characters pass the length check, so the phone check is reached; refusals come in
		// this order: empty field, password length, phone.
		phone.setText("12345");
		pass.setText("123456");
		login.findViewById(R.id.login_bt).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// None of the refusals showed a dialog, stored a phone or started another screen.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(app.getSharedPreferences(StaticClass.USERINFO, 0).contains(StaticClass.USERPHONE));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongAnswerGoesToWrongBookUntilAnsweredRightThenBookSaysEmpty() {
		ExamActivity practice = practice();
		View page = page(practice, 0);
		String question = text(page, R.id.question_tv);
		// The answer letter is the character right after the 【答案】： prefix; for example, "【答案】：C"
		// gives 'C'.
		char answer = text(page, R.id.answer_tv).charAt("【答案】：".length());
		// Picks a wrong option: B when the answer is A, otherwise A.
		page.findViewById(answer == 'A' ? R.id.option_b_view : R.id.option_a_view).performClick();

		ExamActivity book = wrongBook();
		assertTrue(Ui.screen(book).contains(question));
		// The book holds only that one question.
		assertEquals("1/1", PracticeJobsTest.position(book));
		int[] options = { R.id.option_a_view, R.id.option_b_view, R.id.option_c_view, R.id.option_d_view };
		// answer - 'A' maps the letter to an index, so 'C' gives 2 and option_c_view; answering
		// right takes the question out of the book.
		page(book, 0).findViewById(options[answer - 'A']).performClick();

		book = wrongBook();
		// The emptied book opens with a "no questions" dialog, and confirming it finishes the
		// book.
		AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("目前没有试题", shadowOf(empty).getMessage().toString());
		empty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.await(book::isFinishing);
	}

	@Test
	public void favouritesCollectedOnExamPageAreListedOpenedAndCleared() {
		ExamActivity practice = practice();
		// The first two characters of the question text are dropped, since the favourites list
		// shows the question without them; the opened page shows it after "1:".
		String question = text(page(practice, 0), R.id.question_tv).substring(2);
		View collect = practice.findViewById(R.id.bottom_collection_bt);
		// Three clicks collect, uncollect and collect again, which leaves one favourite.
		collect.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		collect.performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		collect.performClick();

		CollectionActivity favourites = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		ListView list = favourites.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(question, text(row, R.id.title));
		list.performItemClick(row, 0, 0);
		ExamActivity opened = Ui.next(favourites, ExamActivity.class);
		assertTrue(Ui.screen(opened).contains("我的收藏\n"));
		assertTrue(Ui.screen(opened).contains("1:" + question));

		// Clearing empties the shown list at once and is kept: a newly built screen has none
		// either.
		favourites.findViewById(R.id.deleteall_bt).performClick();
		assertEquals("所有试题已清除", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
		favourites = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		assertEquals(0, ((ListView) favourites.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void aboutShowsVersionAndGoesBack() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertTrue(Ui.screen(about).contains("关于我们\n"));
		assertTrue(Ui.screen(about).contains("版本V1.0\n"));
		about.findViewById(R.id.titlebar_back_bt).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void everyScreenOfTheManifestOpens() throws Exception {
		logIn();
		// Book mode is set so that ExamActivity, among the listed screens, opens as the
		// wrong-question book.
		StaticClass.examtype = 2;
		StaticClass.examtitle = "错题集";
		// GET_ACTIVITIES lists every activity declared in the manifest.
		ActivityInfo[] screens = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		assertTrue(screens.length > 0);
		for (ActivityInfo screen : screens) {
			// Every screen gets the same extras; only cid changes, for the screen whose name ends
			// in .Tushujiaocai.
			Intent intent = new Intent().setClassName(app, screen.name).putExtra("sectionid", 33)
					.putExtra("cid", screen.name.endsWith(".Tushujiaocai") ? 143 : 135).putExtra("knowsid", 101)
					.putExtra("examid", 901).putExtra("submitid", 3).putExtra("intentIndex", 100)
					.putExtra("phoneNumber", "13800000002").putExtra("userPhone", "13800000002")
					.putExtra("url", StaticClass.ExamUrl + "exam-app-exam&sectionid=33")
					.putExtra("title", "标题").putExtra("category", "笔试精讲班");
			Class<? extends Activity> type = Class.forName(screen.name).asSubclass(Activity.class);
			// setup() runs create, start, postCreate, resume and visible; the assertion checks
			// that each screen reached RESUMED and is named in the failure message.
			Activity opened = Robolectric.buildActivity(type, intent).setup().get();
			assertEquals(screen.name, Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(opened));
		}
		// lets the screens' replies arrive within this test
		long end = System.currentTimeMillis() + 1500;
		Ui.await(() -> System.currentTimeMillis() > end);
	}

	/** Logs in as the app stores a login (user 李明). */
	private void logIn() throws Exception {
		Ui.server();
		AccountJobsTest.storeLogin("13800000002", "123456");
		assertTrue(AccountJobsTest.login());
	}

	/** Sequential practice as the home screen's 顺序练习 opens it, with its first group loaded. */
	private ExamActivity practice() {
		// Wraps the checked exception in an AssertionError so that callers need no throws clause.
		try {
			logIn();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		StaticClass.examtype = 1;
		StaticClass.examtitle = "顺序练习";
		Intent intent = new Intent(app, ExamActivity.class)
				.putExtra("examurl", StaticClass.ExamUrl + "exam-app-exam-order&group=").putExtra("groupnum", 1);
		ExamActivity exam = Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
		// Returns only once the first question page exists.
		Ui.await(() -> page(exam, 0) != null);
		return exam;
	}

	/**
	 * No extras are given, so the mode comes only from the two statics, which are set here each
	 * time because practice() changes them.
	 */
	private ExamActivity wrongBook() {
		StaticClass.examtype = 2;
		StaticClass.examtitle = "错题集";
		return Robolectric.buildActivity(ExamActivity.class, new Intent(app, ExamActivity.class)).setup().get();
	}
}
