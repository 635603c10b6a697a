/*
 * Lets the signed-in user change their password: onCreate reads the stored phone number from the
 * USERINFO preferences, onClick checks the three trimmed fields, and PostData posts them to the
 * exam server's modify_password endpoint. A progress dialog that the user cannot cancel is shown
 * from onStart and closed in onFinish. When the server answers with code 110000, the new password
 * is encrypted with SimpleCrypto, saved under USERPASS and the screen closes. The server's message
 * is shown as a toast whenever the JSON parses.
 */
package com.brilerio.teacherexam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.brilerio.util.HttpClientUtil;
import com.brilerio.util.SimpleCrypto;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassActivity extends Activity implements View.OnClickListener {

	private final String TAG = "ChangePassActivity";
	private Button titlebar_back_bt;
	private TextView titlebar_title;
	private EditText user_old_pass, user_pass, user_pass_again;
	private Button submit_bt;
	private String userOldPass, userPass, userPassAgain;
	private String userPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAPP.getInstance().addActivity(this);
		setContentView(R.layout.changepass);

		initView();

		SharedPreferences sharedPreferences = this.getSharedPreferences(StaticClass.USERINFO, Context.MODE_PRIVATE);
		// Falls back to an empty string when no phone is stored, and that value is then sent
		// unchanged as the username.
		userPhone = sharedPreferences.getString(StaticClass.USERPHONE, "");
	}

	private void initView() {
		titlebar_back_bt = (Button) findViewById(R.id.titlebar_back_bt);
		titlebar_back_bt.setOnClickListener(this);
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("修改密码");

		user_old_pass = (EditText) findViewById(R.id.user_old_pass);
		user_pass = (EditText) findViewById(R.id.user_pass);
		user_pass_again = (EditText) findViewById(R.id.user_pass_again);
		submit_bt = (Button) findViewById(R.id.submit_bt);
		submit_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back_bt:
			finish();
			break;
		case R.id.submit_bt:
			// Trimming means leading and trailing spaces neither count toward the length limits
			// nor reach the server.
			userOldPass = user_old_pass.getText().toString().trim();
			userPass = user_pass.getText().toString().trim();
			userPassAgain = user_pass_again.getText().toString().trim();

			// The checks run in order and each failure breaks out of the switch, so only input
			// that passes every check reaches PostData.
			if (TextUtils.isEmpty(userOldPass) || TextUtils.isEmpty(userPass) || TextUtils.isEmpty(userPassAgain)) {
				Toast.makeText(this, "密码信息不完善，无法提交", Toast.LENGTH_LONG).show();
				break;
			}
			// Both bounds are inclusive: a 5-character password is rejected, while 6 and 16
			// characters are accepted.
			if (userOldPass.length() < 6 || userOldPass.length() > 16) {
				Toast.makeText(this, "请输入6-16位老密码", Toast.LENGTH_LONG).show();
				break;
			}
			if (userPass.length() < 6 || userPass.length() > 16) {
				Toast.makeText(this, "请输入6-16位新密码", Toast.LENGTH_LONG).show();
				break;
			}
			if (!userPassAgain.equals(userPass)) {
				Toast.makeText(this, "确认密码输入不正确，请重新输入", Toast.LENGTH_LONG).show();
				// Only the confirmation field is cleared, so the user keeps the old and new
				// passwords already typed.
				user_pass_again.setText("");
				break;
			}
			PostData(userPhone, userOldPass, userPass);
			break;

		default:
			break;
		}
	}

	/**
	 * The parameters shadow the fields of the same names, so the success callback encrypts the
	 * userPass argument.
	 */
	private void PostData(String userPhone, String userOldPass, String userPass) {
		AsyncHttpClient client = HttpClientUtil.getClient();
		String url = StaticClass.ExamUrl + "user-app-modify_password";
		RequestParams params = new RequestParams();
		params.put("username", userPhone);
		params.put("useroldpsd", userOldPass);
		params.put("userpsd", userPass);

		final Dialog dialog = new Dialog(this, R.style.DialogProgress);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_progress);
		TextView textView = (TextView) window.findViewById(R.id.progress_msg);
		textView.setText("数据提交中...");
		// Because the dialog cannot be cancelled, the user cannot dismiss it; only onFinish closes
		// it, after success or failure.
		dialog.setCancelable(false);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String jsonStr;
				try {
					// Decodes the body with the platform default charset before parsing it as
					// JSON.
					jsonStr = new String(responseBody);
					JSONObject jsonObject = new JSONObject(jsonStr);
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					// Any other code leaves the stored password and the screen as they are, and
					// only shows the message.
					if (110000 == code) {
						SharedPreferences mySharedPreferences = ChangePassActivity.this.getSharedPreferences(StaticClass.USERINFO,
								MODE_PRIVATE);
						// 实例化SharedPreferences.Editor对象
						SharedPreferences.Editor editor = mySharedPreferences.edit();
						// 用putString的方法保存数据
						String encryptPass = SimpleCrypto.encrypt(StaticClass.masterpassword, userPass);
						editor.putString(StaticClass.USERPASS, encryptPass);
						// 提交当前数据
						editor.commit();
						finish();
					}
					// Still runs after finish(), so the message appears as the screen closes.
					Toast.makeText(ChangePassActivity.this, message, Toast.LENGTH_LONG).show();

				} catch (JSONException e) {
					// Parse or encryption errors are only logged: no toast appears, and onFinish
					// still closes the dialog.
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Every transport or HTTP failure shows the same fixed message, whatever the
				// status code.
				Toast.makeText(ChangePassActivity.this, "网络连接异常", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			}

		});
	}
}
