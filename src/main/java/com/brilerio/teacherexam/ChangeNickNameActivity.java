/*
 * Lets the user edit a nickname and submit it to the server, keyed by the phone number stored in
 * the USERINFO preferences. initView opens the preferences and editor, and onCreate then fills the
 * field from the stored nickname. On submit the text is posted; a success code saves it locally,
 * returns it to the caller with result code 100 and closes the screen, while other codes show the
 * server's message.
 */
package com.brilerio.teacherexam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

public class ChangeNickNameActivity extends Activity implements View.OnClickListener 
{
	private final String TAG = "ChangeNickNameActivity";
	private Button titlebar_back_bt;
	private TextView titlebar_title,submit_tv;
	private EditText nickname_et;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private String nickName,userPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ExitAPP.getInstance().addActivity(this);
		setContentView(R.layout.changenickname);
		initView();
		// Depends on initView having run first, since that is where sharedPreferences is assigned;
		// an absent phone falls back to an empty string.
		userPhone = sharedPreferences.getString(StaticClass.USERPHONE, "");
		nickName = sharedPreferences.getString(StaticClass.NICKNAME, "示例机构");
		nickname_et.setText(nickName);
		// Puts the cursor after the last character so the user can append or delete from the end.
		nickname_et.setSelection(nickName.length());
	}

	private void initView()
	{
		titlebar_back_bt =(Button) findViewById(R.id.titlebar_back_bt);
		titlebar_back_bt.setOnClickListener(this);
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("我的昵称");
		submit_tv = (TextView) findViewById(R.id.submit_tv);
		submit_tv.setOnClickListener(this);
		nickname_et = (EditText) findViewById(R.id.nickname_et);
		// The editor is created once here and reused for every successful submit.
		sharedPreferences = getSharedPreferences(StaticClass.USERINFO, MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.titlebar_back_bt:
			finish();
			break;
		case R.id.submit_tv:
			// The text is sent exactly as typed, so an empty field is posted as an empty nickname.
			nickName = nickname_et.getText().toString();
			PostData(userPhone,nickName);
			break;
		}

	}
	
	/**
	 * Posts username and nickname to the modify-nick endpoint, showing a non-cancelable progress
	 * dialog from onStart until onFinish.
	 */
	private void PostData(String userPhone,final String nickName)
	{
		AsyncHttpClient client = HttpClientUtil.getClient();
		String url = StaticClass.ExamUrl+"user-app-modify_nick";
		RequestParams params = new RequestParams();
		params.put("username", userPhone);
		params.put("nickname", nickName);
		
		final Dialog dialog = new Dialog(this, R.style.DialogProgress);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_progress);
		TextView msg = (TextView) window.findViewById(R.id.progress_msg);
		msg.setText("正在提交...");
		dialog.setCancelable(false);
		
		client.post(url, params, new AsyncHttpResponseHandler() 
		{
			@Override
			public void onStart()
			{
				super.onStart();
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody)
			{
				String str = new String(responseBody);
				try
				{
					JSONObject jsonObject = new JSONObject(str);
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("message");
					if (110000 == code)
					{
						// The new name is stored only after the server returns code 110000, so a
						// rejected change leaves the saved nickname as it was; commit writes
						// synchronously before the screen closes.
						editor.putString(StaticClass.NICKNAME, nickName);
						editor.commit();
						// setResult must run before finish so the caller receives the nickname
						// with result code 100.
						callBack(nickName);
						finish();
					} else
					{
						Toast.makeText(ChangeNickNameActivity.this, msg,
								Toast.LENGTH_LONG).show();
					}
					
				} catch (JSONException e)
				{
					// A response that is not valid JSON only prints the stack trace; the user sees
					// no message and the screen stays open.
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				Toast.makeText(ChangeNickNameActivity.this, "网络连接异常",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				// Runs after success or failure, so the dialog closes whether or not finish was
				// called.
				dialog.cancel();
			}
		});
	}

	/**
	 * 把新昵称作为结果传回给调用方
	 * @param nickName
	 */
	public void callBack(String nickName)
	{
		// The caller reads the new name from the "nickname" extra of this intent.
		Intent intent = new Intent();
		intent.putExtra("nickname", nickName);
		setResult(100, intent);
	}
	
}
