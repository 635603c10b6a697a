/*
 * A course sign-up form. The course category comes from the intent extra "category", and the phone
 * field starts with the stored login phone. Submit checks the name and phone, then posts them with
 * the category to the common server. The server's message is always shown, but only a success code
 * closes the screen, so after any other reply the user can correct the form and submit again.
 */
package com.brilerio.teacherexam;

import android.app.Activity;
import android.app.Dialog;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//类：选课报班
public class XuankebaobanActivity extends Activity implements View.OnClickListener {

	private Button titlebar_back_bt, submit_bt;
	private TextView titlebar_title, category_tv;
	private EditText name_et, phone_et;
	private String category, userName, userPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAPP.getInstance().addActivity(this);
		setContentView(R.layout.xuankebaoban);

		// Read before initView, which puts this value into category_tv; swapping the two lines
		// would show an empty category.
		category = getIntent().getStringExtra("category");
		initView();

		SharedPreferences sharedPreferences = getSharedPreferences(StaticClass.USERINFO, MODE_PRIVATE);
		// Gives an empty string when nobody has logged in, leaving the field blank for the user.
		phone_et.setText(sharedPreferences.getString(StaticClass.USERPHONE, ""));
	}

	private void initView() {
		titlebar_back_bt = (Button) findViewById(R.id.titlebar_back_bt);
		titlebar_back_bt.setOnClickListener(this);
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("选课报班");
		category_tv = (TextView) findViewById(R.id.category_tv);
		category_tv.setText(category);
		name_et = (EditText) findViewById(R.id.name_et);
		phone_et = (EditText) findViewById(R.id.phone_et);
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
			// The trimmed values are checked and sent, so input made only of spaces counts as
			// empty.
			userName = name_et.getText().toString().trim();
			userPhone = phone_et.getText().toString().trim();
			// Checks run in order, and the first failure shows its message and stops. First come
			// empty fields, then a name over 20 characters (21 is rejected, 20 passes), then the
			// phone format test shared with UserInfoActivity.
			if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPhone)) {
				Toast.makeText(this, "亲，信息不能为空哟！", Toast.LENGTH_LONG).show();
				break;
			}
			if (userName.length() > 20) {
				Toast.makeText(this, "姓名信息长度过长，请加以修正", Toast.LENGTH_LONG).show();
				break;
			}
			if (!UserInfoActivity.checkPhone(userPhone)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
				break;
			}
			PostData(category, userName, userPhone);
			break;
		default:
			break;
		}
	}

	private void PostData(String category, String userName, String userPhone) {
		AsyncHttpClient client = HttpClientUtil.getClient();
		String url = StaticClass.CommonUrl + "m=dbsource&c=tcall&a=addCourse";
		// Sent as the form fields category, name and tel.
		RequestParams params = new RequestParams();
		params.put("category", category);
		params.put("name", userName);
		params.put("tel", userPhone);

		// Local and final because the response handler's callbacks show and cancel it; each submit
		// gets its own dialog.
		final Dialog dialog = new Dialog(this, R.style.DialogProgress);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_progress);
		TextView progress_msg = (TextView) window.findViewById(R.id.progress_msg);
		progress_msg.setText("数据正在提交...");
		dialog.setCancelable(false);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsonstr = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(jsonstr);
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					Toast.makeText(XuankebaobanActivity.this, message, Toast.LENGTH_LONG).show();
					// The message was shown before this check, so a success closes the form while
					// its toast stays visible.
					if (110000 == code) {
						finish();
					}
				} catch (JSONException e) {
					// A body that is not the expected JSON shows nothing and keeps the form open.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(XuankebaobanActivity.this, "网络异常", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.cancel();
			}
		});
	}

}
