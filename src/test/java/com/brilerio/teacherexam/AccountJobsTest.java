/*
 * Robolectric tests that drive the account screens through clicks, typed text and dialog choices,
 * then check toasts, started activities, on-screen text and stored preferences. The app and the
 * tests share the USERINFO preferences and the single client from HttpClientUtil, whose cookies
 * carry the session. Helpers such as register or dropSession therefore change what the next screen
 * sees. The before-hook calls Ui.server ahead of every test.
 */
package com.brilerio.teacherexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilerio.adapter.StaticClass;
import com.brilerio.util.HttpClientUtil;
import com.brilerio.util.SimpleCrypto;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, log in, quick registration, new password, lost session, exam subject, home entries. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void server() {
		Ui.server();
	}

	/**
	 * A wrong stored password leads to a toast and the login form. The right one leads home, shows
	 * the default subject and stores the account's nickname.
	 */
	@Test
	public void startWithAStoredLoginOpensHomeAndAFailingOneTheLoginForm() throws Exception {
		storeLogin("13800000002", "654321");
		Ui.next(Robolectric.buildActivity(MainLoginActivity.class).setup().get(), LoginActivity.class);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

		storeLogin("13800000002", "123456");
		MainActivity home = Ui.next(Robolectric.buildActivity(MainLoginActivity.class).setup().get(), MainActivity.class);
		settle();
		assertTrue(Ui.screen(home).contains("当前科目：幼儿综合素质"));
		assertEquals("明明", prefs().getString(StaticClass.NICKNAME, ""));
	}

	/**
	 * settle waits for the request's dialog to close, so the null check runs only once the failed
	 * login has been fully handled.
	 */
	@Test
	public void loginTellsAWrongPasswordThenOpensHome() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.user_phone, "13800000002");
		type(login, R.id.user_pass, "1234567");
		login.findViewById(R.id.login_bt).performClick();
		Ui.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.user_pass, "123456");
		login.findViewById(R.id.login_bt).performClick();
		Ui.next(login, MainActivity.class);
		settle();
		assertEquals("13800000002", prefs().getString(StaticClass.USERPHONE, ""));
	}

	/**
	 * Uses one phone for two attempts. The first registration through the form goes home with a
	 * subject of the chosen category. A second form opened directly with the same phone gets the
	 * already-registered toast and stays open. A canned success reply with an empty result then
	 * gives the data-error toast.
	 */
	@Test
	public void quickRegistrationWithCityAndCategoryOpensHomeAndAKnownPhoneIsTold() throws Exception {
		// the subject an earlier login left (中学学科知识与教学能力 in category 2) gives way to the new category's first
		prefs().edit().putInt(StaticClass.EXAMCHILDCATEGORY, 2).commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.user_phone, "13700000001");
		login.findViewById(R.id.register_bt).performClick();
		RegisterBActivity form = pickCity(Ui.next(login, RegisterBActivity.class), 1);
		assertTrue(Ui.screen(form).contains("快速注册"));
		assertEquals("上海", ((TextView) form.findViewById(R.id.registercity)).getText().toString());
		fill(form, "abc123", "赵六");
		form.findViewById(R.id.register_bt).performClick();
		assertEquals("请选择一个考试方向", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.exam_category_bt).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("中学教师资格证", ((TextView) form.findViewById(R.id.exam_category_bt)).getText().toString());
		form.findViewById(R.id.register_bt).performClick();
		MainActivity home = Ui.next(form, MainActivity.class);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		settle();
		assertTrue(Ui.screen(home).contains("当前科目：中学综合素质"));
		assertEquals("13700000001", prefs().getString(StaticClass.USERPHONE, ""));

		Intent again = new Intent(RuntimeEnvironment.getApplication(), RegisterBActivity.class)
				.putExtra("intentIndex", 100).putExtra("phoneNumber", "13700000001").putExtra("cityName", "北京");
		form = Robolectric.buildActivity(RegisterBActivity.class, again).setup().get();
		fill(form, "abc123", "赵六");
		form.findViewById(R.id.exam_category_bt).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		form.findViewById(R.id.register_bt).performClick();
		Ui.await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		assertNull(shadowOf(form).getNextStartedActivity());
		try (AutoCloseable reply = Ui.replying("{\"code\":110000,\"message\":\"\",\"result\":{}}")) {
			form.findViewById(R.id.register_bt).performClick();
			Ui.await(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	/**
	 * The form is reached through forget_bt. A name that differs from the registered one is
	 * refused, while the registered name sets the new password and returns to the login form,
	 * where the new password opens home.
	 */
	@Test
	public void newPasswordNeedsTheRegisteredNameThenLogsIn() throws Exception {
		register("13700000002", "old123", "钱七");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.user_phone, "13700000002");
		login.findViewById(R.id.forget_bt).performClick();
		RegisterBActivity form = pickCity(Ui.next(login, RegisterBActivity.class), 0);
		assertTrue(Ui.screen(form).contains("设置新密码"));
		fill(form, "new456", "钱八");
		form.findViewById(R.id.register_bt).performClick();
		Ui.await(() -> "姓名与注册信息不符".equals(ShadowToast.getTextOfLatestToast()));

		type(form, R.id.registername, "钱七");
		form.findViewById(R.id.register_bt).performClick();
		login = Ui.next(form, LoginActivity.class);
		assertEquals("新密码设置成功", ShadowToast.getTextOfLatestToast());
		type(login, R.id.user_phone, "13700000002");
		type(login, R.id.user_pass, "new456");
		login.findViewById(R.id.login_bt).performClick();
		Ui.next(login, MainActivity.class);
		settle();
	}

	/**
	 * After the dropped session, the notice screen still loads its one notice. The subject stored
	 * in preferences (category 2, child 2) is submitted again, which the exam-app-exam reply then
	 * reports as type 1.
	 */
	@Test
	public void aScreenWhoseSessionWasLostLogsInResubmitsTheSubjectAndReloads() throws Exception {
		register("13700000003", "abc123", "周九");
		storeLogin("13700000003", "abc123");
		prefs().edit().putInt(StaticClass.EXAMCATEGORY, 2).putInt(StaticClass.EXAMCHILDCATEGORY, 2).commit();
		dropSession();

		UserInformActivity inform = Robolectric.buildActivity(UserInformActivity.class).setup().get();
		ListView list = inform.findViewById(R.id.inform_listview);
		Ui.await(() -> list.getCount() == 1);
		assertTrue(Ui.screen(inform).contains("欢迎注册，祝您考试顺利"));
		assertEquals(1, http("exam-app-exam", null).getJSONObject("result").getInt("type"));
	}

	/**
	 * Two list dialogs in a row pick the category and then the subject. The choice shows on
	 * screen, reaches the server as type 1 instead of the default 2, and a new home screen shows
	 * it again.
	 */
	@Test
	public void theSubjectIsShownChangedKeptAndSubmitted() throws Exception {
		register("13700000004", "abc123", "吴十");
		storeLogin("13700000004", "abc123");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		assertTrue(Ui.screen(home).contains("当前科目：幼儿综合素质"));
		assertEquals(2, http("exam-app-exam", null).getJSONObject("result").getInt("type"));

		home.findViewById(R.id.subject_bt).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertTrue(Ui.screen(home).contains("当前科目：中学学科知识与教学能力"));
		settle();
		assertEquals(1, http("exam-app-exam", null).getJSONObject("result").getInt("type"));

		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		assertTrue(Ui.screen(again).contains("当前科目：中学学科知识与教学能力"));
	}

	/**
	 * Each row pairs a button with the activity it must start; getNextStartedActivity is read
	 * right after each click, so intents are matched one to one.
	 */
	@Test
	public void eachHomeEntryOpensItsScreen() throws Exception {
		register("13700000005", "abc123", "郑一");
		storeLogin("13700000005", "abc123");
		prefs().edit().putInt(StaticClass.EXAMCATEGORY, 1).commit();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		Object[][] entries = { { R.id.zhangjie_bt, ZhangjielianxiActivity.class }, { R.id.shunxu_bt, ExamActivity.class },
				{ R.id.zhenti_bt, ZhentiListActivity.class }, { R.id.mokao_bt, RegularTestActivity.class },
				{ R.id.paiming_bt, ScoreRankingActivity.class }, { R.id.cuoti_bt, ExamActivity.class },
				{ R.id.shoucang_bt, CollectionActivity.class }, { R.id.bishi_bt, BiMianshiziliaoActivity.class },
				{ R.id.mianshi_bt, BiMianshiziliaoActivity.class }, { R.id.tushu_bt, Tushujiaocai.class },
				{ R.id.kecheng_bt, ArrangingCourseActivity.class }, { R.id.usercenter_bt, UserCenterActivity.class },
				{ R.id.aboutus_bt, AboutUsActivity.class } };
		int[] cids = new int[entries.length];
		for (int i = 0; i < entries.length; i++) {
			home.findViewById((Integer) entries[i][0]).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(((Class<?>) entries[i][1]).getName(), started.getComponent().getClassName());
			cids[i] = started.getIntExtra("cid", 0);
			// StaticClass.examtype is static and set by the click, so it is checked inside the
			// loop before the next click changes it: 1 after shunxu_bt and 2 after cuoti_bt.
			if (i == 1) {
				assertEquals(1, StaticClass.examtype);
				assertEquals(StaticClass.ExamUrl + "exam-app-exam-order&group=", started.getStringExtra("examurl"));
				assertEquals(1, started.getIntExtra("groupnum", 0));
			} else if (i == 5) {
				assertEquals(2, StaticClass.examtype);
			}
		}
		// The cid extras of bishi_bt, mianshi_bt and tushu_bt must equal these values; the other
		// entries' cids are collected but not checked.
		assertEquals(136, cids[7]);
		assertEquals(140, cids[8]);
		assertEquals(144, cids[9]);
	}

	// ---- helpers, also used by the other test classes ----

	static SharedPreferences prefs() {
		// The same preferences file from which the app reads the stored login and subject.
		return RuntimeEnvironment.getApplication().getSharedPreferences(StaticClass.USERINFO, Context.MODE_PRIVATE);
	}

	/**
	 * The password goes in encrypted with SimpleCrypto and StaticClass.masterpassword; the first
	 * test shows a login started from these values succeeding.
	 */
	static void storeLogin(String phone, String pass) throws Exception {
		prefs().edit().putString(StaticClass.USERPHONE, phone)
				.putString(StaticClass.USERPASS, SimpleCrypto.encrypt(StaticClass.masterpassword, pass)).commit();
	}

	/** Logs in with the stored login as the screens do; answers whether it succeeded. */
	static boolean login() {
		// The one-element array lets the callback set a flag that the waiting lambda can read,
		// since captured locals must stay effectively final.
		LoginClass loginClass = new LoginClass(RuntimeEnvironment.getApplication());
		boolean[] done = new boolean[1];
		loginClass.login(new CallBack() {
			@Override
			public void loginFinished() {
				done[0] = true;
			}

			@Override
			public void subjectSelectFinished() {
			}
		});
		Ui.await(() -> done[0]);
		// mSucceed is read only after loginFinished has run.
		return loginClass.mSucceed;
	}

	/** Registers a new user (which also opens its session in the app's client). */
	static void register(String phone, String pass, String name) throws Exception {
		// Apart from phone, password and name, the profile fields are fixed; the assertion fails
		// the test unless the server answers code 110000.
		RequestParams params = new RequestParams();
		params.put("appname", "jz");
		params.put("ops", "a");
		params.put("username", phone);
		params.put("userpsd", pass);
		params.put("name", name);
		params.put("area", "北京");
		params.put("subject", "语文");
		assertEquals(110000, http("user-app-register", params).getInt("code"));
	}

	/** A request through the app's shared client: GET without params, else POST. */
	static JSONObject http(String route, RequestParams params) throws Exception {
		// Filled by whichever callback runs. A failure writes non-JSON text, so the JSONObject
		// constructor below throws and the test errors out showing that status.
		String[] body = new String[1];
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				body[0] = new String(responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				body[0] = "failed: " + statusCode;
			}
		};
		if (params == null) {
			HttpClientUtil.getClient().get(StaticClass.ExamUrl + route, handler);
		} else {
			HttpClientUtil.getClient().post(StaticClass.ExamUrl + route, params, handler);
		}
		Ui.await(() -> body[0] != null);
		return new JSONObject(body[0]);
	}

	/**
	 * Clears the cookie store that HttpClientUtil installed, so the next request goes out without
	 * the session cookie.
	 */
	static void dropSession() {
		((CookieStore) HttpClientUtil.getClient().getHttpContext().getAttribute(ClientContext.COOKIE_STORE)).clear();
	}

	/** Waits until the progress dialog of the latest request has closed. */
	static void settle() {
		// Also passes when no dialog has been shown at all.
		Ui.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Opens the city list from the form, taps the given row, checks that the list screen finishes
	 * and returns the form it started.
	 */
	private static RegisterBActivity pickCity(RegisterBActivity form, int position) {
		form.findViewById(R.id.registercity_view).performClick();
		AddressActivity address = Ui.next(form, AddressActivity.class);
		shadowOf((ListView) address.findViewById(R.id.address_listview)).performItemClick(position);
		assertTrue(address.isFinishing());
		return Ui.next(address, RegisterBActivity.class);
	}

	/**
	 * Both password fields get the same text, and the subject field always gets the same value.
	 */
	private static void fill(RegisterBActivity form, String pass, String name) {
		type(form, R.id.user_pass, pass);
		type(form, R.id.user_pass_again, pass);
		type(form, R.id.registername, name);
		type(form, R.id.registersub, "语文");
	}
}
