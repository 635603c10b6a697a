package com.brilerio.teacherexam;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (outside the test patterns): brings up the exam portal stand-in, launches the
 * launcher screen and prints what it shows; with -Dphone and -Dpassword it logs in and prints the
 * home screen too.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Ui.server();
		Activity launcher = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
		LoginActivity login = Ui.next(launcher, LoginActivity.class);
		System.out.println("== " + login.getClass().getSimpleName() + " ==\n" + Ui.screen(login));
		String phone = System.getProperty("phone");
		if (phone == null) {
			return;
		}
		((EditText) login.findViewById(R.id.user_phone)).setText(phone);
		((EditText) login.findViewById(R.id.user_pass)).setText(System.getProperty("password", ""));
		login.findViewById(R.id.login_bt).performClick();
		MainActivity home = Ui.next(login, MainActivity.class);
		Ui.await(() -> true);
		System.out.println("== " + home.getClass().getSimpleName() + " ==\n" + Ui.screen(home));
	}
}
