/*
 * Logs in with the phone and password stored in the user-info preferences, not with values passed
 * in. It decrypts the saved password and posts both to the user-app-login endpoint. On code 110000
 * it stores the returned nickname and photo and marks success. The caller hears back only through
 * CallBack.loginFinished, called from onFinish.
 */
package com.brilerio.teacherexam;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.brilerio.adapter.StaticClass;
import com.brilerio.util.HttpClientUtil;
import com.brilerio.util.SimpleCrypto;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用保存的手机号和密码登录
 */
public class LoginClass {

	private Context mContext;
	/**
	 * Reset to false when each request starts and set true only on code 110000. Read it in
	 * loginFinished, since that callback also runs after failures.
	 */
	public boolean mSucceed;

	public LoginClass(Context context) {
		this.mContext = context;
	}

	// 读取SharedPreferences中保存的手机号和密码并提交到服务器
	public void login(final CallBack cb) {
		final SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				StaticClass.USERINFO, Context.MODE_PRIVATE);
		// With nothing saved, the phone is an empty string.
		String userPhone = sharedPreferences.getString(StaticClass.USERPHONE, "");
		// If decryption fails, the password stays empty and the request is still sent.
		String userPass = "";
		try {
			userPass = SimpleCrypto.decrypt(StaticClass.masterpassword,
					sharedPreferences.getString(StaticClass.USERPASS, ""));
		} catch (Exception e) {
			e.printStackTrace();
		}

		AsyncHttpClient client = HttpClientUtil.getClient();
		String url = StaticClass.ExamUrl + "user-app-login";
		RequestParams params = new RequestParams();
		params.put("username", userPhone);
		params.put("userpsd", userPass);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				mSucceed = false;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				// Decoded with the platform default charset.
				String jsonStr = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					int code = jsonObject.getInt("code");
					// A missing code or message throws JSONException, which is caught below,
					// leaving mSucceed false with no toast.
					String message = jsonObject.getString("message");

					if (110000 == code) {
						JSONObject result = jsonObject.getJSONObject("result");
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString(StaticClass.NICKNAME, result.getString("nickname"));
						editor.putString(StaticClass.USERPHOTO, result.getString("photo"));
						editor.commit();
						mSucceed = true;
					} else {
						// Any other code shows the server's message, and mSucceed stays false.
						Toast.makeText(mContext, message, Toast.LENGTH_LONG)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				// The library reports network errors and error status codes here; mSucceed stays
				// false and onFinish still follows.
				Toast.makeText(mContext, "网络链接异常", Toast.LENGTH_LONG).show();

			}

			@Override
			public void onFinish() {
				super.onFinish();
				cb.loginFinished();
			}

		});

	}

}
