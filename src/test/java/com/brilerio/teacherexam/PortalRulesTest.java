/*
 * Calls the portal routes directly through AccountJobsTest.http and checks the result codes the
 * account screens rely on. 110000 comes with success, 110001 and 110002 with refused input, and
 * 110006 with a missing session. The first test drops the session and then registers to get a new
 * one; the second test never registers successfully.
 */
package com.brilerio.teacherexam;

import static com.brilerio.teacherexam.AccountJobsTest.dropSession;
import static com.brilerio.teacherexam.AccountJobsTest.http;
import static com.brilerio.teacherexam.AccountJobsTest.register;
import static org.junit.Assert.assertEquals;

import com.brilerio.adapter.StaticClass;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server-side rules the account jobs rest on, where no screen reaches them. */
@RunWith(RobolectricTestRunner.class)
public class PortalRulesTest {

	@Before
	public void server() {
		Ui.server();
	}

	@Test
	public void sessionRoutesNeedASessionAndTakeOnlyTheAppsSubjects() throws Exception {
		// Without a session, the inform route and the subject setter both answer 110006, the first
		// with the log-in-again message.
		dropSession();
		JSONObject lost = http("user-app-inform", null);
		assertEquals(110006, lost.getInt("code"));
		assertEquals("登录失效，请重新登录", lost.getString("message"));
		assertEquals(110006, http("exam-app-index-setCurrentBasic&basicid=12", null).getInt("code"));

		// Registering also opens a session, so the welcome notice can be read right after it.
		register("13700000021", "abc123", "冯二");
		assertEquals("欢迎注册，祝您考试顺利",
				http("user-app-inform", null).getJSONArray("result").getJSONObject(0).getString("title"));
		// Every child category id the app lists is accepted as the current subject. The id 99 is
		// outside them, is refused with 110001, and leaves the exam type at 1.
		for (int[] row : StaticClass.mExamChildCategoryId) {
			for (int id : row) {
				assertEquals(110000, http("exam-app-index-setCurrentBasic&basicid=" + id, null).getInt("code"));
			}
		}
		assertEquals(1, http("exam-app-exam", null).getJSONObject("result").getInt("type"));
		assertEquals(110001, http("exam-app-index-setCurrentBasic&basicid=99", null).getInt("code"));
		assertEquals(1, http("exam-app-exam", null).getJSONObject("result").getInt("type"));
	}

	@Test
	public void unknownPhonesAndIncompleteRegistrationsAreRefused() throws Exception {
		// 13700000029 has no account, so both login and forget answer 110002.
		RequestParams login = new RequestParams();
		login.put("username", "13700000029");
		login.put("userpsd", "abc123");
		assertEquals(110002, http("user-app-login", login).getInt("code"));
		RequestParams forget = new RequestParams();
		forget.put("username", "13700000029");
		forget.put("userpsd", "abc123");
		forget.put("name", "冯二");
		assertEquals(110002, http("user-app-forget", forget).getInt("code"));

		// This registration has no name field; it is refused with 110001 and creates no account,
		// so the login after it still answers 110002.
		RequestParams register = new RequestParams();
		register.put("username", "13700000029");
		register.put("userpsd", "abc123");
		register.put("area", "北京");
		register.put("subject", "语文");
		assertEquals(110001, http("user-app-register", register).getInt("code"));
		assertEquals(110002, http("user-app-login", login).getInt("code"));
	}
}
