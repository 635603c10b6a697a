/*
 * Login screen. The login button checks the typed phone and password and saves the phone and an
 * encrypted password to the user-info preferences. Only then does it start LoginClass, which reads
 * those saved values back and sends them. A non-cancelable progress dialog stays up until
 * loginFinished, which closes it and, on success, opens MainActivity and finishes this screen. The
 * register and forgot-password buttons both open RegisterBActivity, told apart by intentIndex 100
 * or 101.
 */
package com.brilerio.teacherexam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerio.adapter.StaticClass;
import com.brilerio.util.ExitAPP;
import com.brilerio.util.SimpleCrypto;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener, CallBack {

	private Button titlebar_back_bt;
	private TextView titlebar_title;
	private EditText user_phone, user_pass;
	private Button login_bt, register_bt, forget_bt;
	/**
	 * Trimmed input from the latest attempt; SharedPreferencesWriteData reads these fields rather
	 * than the text boxes.
	 */
	private String userPhone, userPass;
	private Intent intent;
	private Dialog dialog;
	LoginClass loginClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAPP.getInstance().addActivity(this);
		setContentView(R.layout.login);
		initView();
	}

	private void initView() {
		titlebar_back_bt = (Button) findViewById(R.id.titlebar_back_bt);
		titlebar_back_bt.setOnClickListener(this);
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("登录");

		user_phone = (EditText) findViewById(R.id.user_phone);
		user_pass = (EditText) findViewById(R.id.user_pass);
		login_bt = (Button) findViewById(R.id.login_bt);
		login_bt.setOnClickListener(this);
		register_bt = (Button) findViewById(R.id.register_bt);
		register_bt.setOnClickListener(this);
		forget_bt = (Button) findViewById(R.id.forget_bt);
		forget_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back_bt:
			finish();
			break;
		case R.id.login_bt:
			userPhone = user_phone.getText().toString().trim();
			userPass = user_pass.getText().toString().trim();
			// Each failed check breaks out of the switch, so the later checks, the save and the
			// request are all skipped.
			if (TextUtils.isEmpty(userPhone) || TextUtils.isEmpty(userPass)) {
				Toast.makeText(this, "手机号或密码不能为空", Toast.LENGTH_LONG).show();
				break;
			}
			if (!UserInfoActivity.checkPhone(userPhone)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
				break;
			}
			// Accepts 6 to 16 characters inclusive; a 5-character password is rejected and the
			// field is cleared, while a 16-character one passes.
			if (userPass.length() < 6 || userPass.length() > 16) {
				Toast.makeText(this, "请输入6-16位密码", Toast.LENGTH_LONG).show();
				user_pass.setText("");
				break;
			}
			// If saving fails, no request is sent, because LoginClass logs in with the stored
			// values, not the typed ones.
			try {
				SharedPreferencesWriteData();
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
			login();
			break;
		case R.id.register_bt:// 快速注册
			toRegister(100);
			break;
		case R.id.forget_bt:// 忘记密码
			toRegister(101);
			break;
		default:
			break;
		}
	}

	private void toRegister(int intentIndex) {
		// Only the phone is checked here; it goes to RegisterBActivity as phoneNumber together
		// with the mode index.
		userPhone = user_phone.getText().toString().trim();
		if (!UserInfoActivity.checkPhone(userPhone)) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
			return;
		}
		intent = new Intent(this, RegisterBActivity.class);
		intent.putExtra("intentIndex", intentIndex);
		intent.putExtra("phoneNumber", userPhone);
		startActivity(intent);
	}

	private void login() {
		dialog = new Dialog(this, R.style.DialogProgress);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_progress);
		TextView progress_msg = (TextView) window.findViewById(R.id.progress_msg);
		progress_msg.setText("正在登录...");
		// Not cancelable, so the user cannot dismiss it before loginFinished closes it.
		dialog.setCancelable(false);
		dialog.show();

		loginClass = new LoginClass(this);
		loginClass.login(this);
	}

	@Override
	public void loginFinished() {
		// Runs after both success and failure; on failure the screen stays open so the user can
		// try again.
		dialog.cancel();
		if (loginClass.mSucceed) {
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Required by CallBack; this screen starts no subject selection.
	 */
	@Override
	public void subjectSelectFinished() {
	}

	/*保存用户名和密码，密码进行加密，存储到sharePreferences中*/
	private void SharedPreferencesWriteData() throws Exception {
		// Writes the same file and keys that LoginClass reads, and commit finishes writing before
		// login() sends the request.
		SharedPreferences mySharedPreferences = getSharedPreferences(
				StaticClass.USERINFO, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(StaticClass.USERPHONE, userPhone);
		String encryptPass = SimpleCrypto.encrypt(StaticClass.masterpassword, userPass);
		editor.putString(StaticClass.USERPASS, encryptPass);
		editor.commit();
	}

}
