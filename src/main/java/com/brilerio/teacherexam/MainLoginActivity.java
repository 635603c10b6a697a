/*
 * Picks the first screen. With no stored phone or password it opens the login form at once.
 * Otherwise it shows a progress dialog and starts a login through LoginClass; when LoginClass
 * calls loginFinished, it opens the home screen on success or the login form on failure. Either
 * way this activity finishes, so it never stays in the back stack.
 */
package com.brilerio.teacherexam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.brilerio.adapter.StaticClass;
import com.brilerio.util.ExitAPP;

/**
 * 启动页：有保存的账号时自动登录并进入主页，否则进入登录界面
 */
public class MainLoginActivity extends Activity implements CallBack {

	private LoginClass loginClass;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAPP.getInstance().addActivity(this);

		SharedPreferences sharedPreferences = getSharedPreferences(StaticClass.USERINFO, MODE_PRIVATE);
		String userPhone = sharedPreferences.getString(StaticClass.USERPHONE, "");
		String userPass = sharedPreferences.getString(StaticClass.USERPASS, "");
		// Both values must be present; an empty phone with a stored password still goes to the
		// form.
		if (TextUtils.isEmpty(userPhone) || TextUtils.isEmpty(userPass)) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}

		dialog = new Dialog(this, R.style.DialogProgress);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_progress);
		TextView progress_msg = (TextView) window.findViewById(R.id.progress_msg);
		progress_msg.setText("正在登录...");
		dialog.setCancelable(false);
		dialog.show();

		loginClass = new LoginClass(this);
		loginClass.login(this);
	}

	@Override
	public void loginFinished() {
		dialog.cancel();
		if (loginClass.mSucceed) {
			startActivity(new Intent(this, MainActivity.class));
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
		finish();
	}

	@Override
	public void subjectSelectFinished() {
	}

}
