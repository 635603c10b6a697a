/*
 * Reads the stored exam category and sub-category indexes from the USERINFO preferences, looks up
 * the matching basic id in StaticClass.mExamChildCategoryId and sends it to the server in a GET
 * request. The result is left in the public mSucceed flag, and the caller's
 * CallBack.subjectSelectFinished runs from onFinish, so callers should read mSucceed only inside
 * that callback.
 */
package com.brilerio.teacherexam;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.brilerio.adapter.StaticClass;
import com.brilerio.util.HttpClientUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试项目选择
 */
public class SubjectSelectClass {

	private Context mContext;
	/**
	 * Reset to false when the request starts and set to true only when the reply carries code
	 * 110000, so a network failure or an unreadable reply leaves it false.
	 */
	public boolean mSucceed;

	public SubjectSelectClass(Context context) {
		this.mContext = context;
	}

	// 读取SharedPreferences中保存的考试项目并提交到服务器
	public void subjectSelect(final CallBack cb) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				StaticClass.USERINFO, Context.MODE_PRIVATE);
		// Both indexes default to 0 when nothing was saved, so the lookup then uses element
		// [0][0].
		int examCategory = sharedPreferences.getInt(StaticClass.EXAMCATEGORY, 0);
		int examChildCategory = sharedPreferences.getInt(StaticClass.EXAMCHILDCATEGORY, 0);

		AsyncHttpClient client = HttpClientUtil.getClient();
		String url = StaticClass.ExamUrl
				+ "exam-app-index-setCurrentBasic&basicid="
				+ StaticClass.mExamChildCategoryId[examCategory][examChildCategory];

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				mSucceed = false;

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				String jsonStr = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");

					if (110000 == code) {
						mSucceed = true;
					} else {
						// A non-success code is shown to the user using the server's own message
						// text.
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

				Toast.makeText(mContext, "网络链接异常", Toast.LENGTH_LONG).show();

			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the callback fires once per
				// request whatever the outcome.
				cb.subjectSelectFinished();
			}

		});

	}

}
