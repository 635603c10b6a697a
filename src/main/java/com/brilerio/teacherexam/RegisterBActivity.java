/*
 * Runs one form screen in two modes chosen by the "intentIndex" extra: 100 for quick registration
 * and 101 for setting a new password. onCreate reads the phone number, city and mode from the
 * launching intent, and initView sets the title, button text and visible controls for that mode.
 * onClick checks the form and hands the values to PostData, which picks the URL and extra
 * parameters by the same mode and posts them asynchronously behind a modal progress dialog. On the
 * success code, registration saves the phone, encrypted password and exam category, starts
 * analytics and opens MainActivity, while the password mode opens LoginActivity.
 */
package com.brilerio.teacherexam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterBActivity extends Activity implements View.OnClickListener{
	//activity所在类名	
	private static final String mContextName = "RegisterBActivity";
	//注册B界面
	private EditText registername,registersub,user_pass,user_pass_again;
	private TextView titlebar_title;
	//标题栏返回按钮
	private Button titlebar_back_bt;
	//定义intent
	private Intent intent;
	//定义switch判断条件
	private int intentIndex;
	//定义用户名、密码、确认密码、姓名、城市、科目字符串
	private String userPhone,userPass,userPassAgain,registerName,registerCity,registerSub;
	//内容区域
	private TextView registercity;
	private View registercity_view;
	private View exam_category_view;
	private Button exam_category_bt;
	private Button register_bt;
	//快速注册用户协议
	private View registertreaty_view;
	private Button registertreaty_bt;

	//选择考试科目相关
	private int examCategory = -1;
	//定义一个HashMap集合
	private HashMap<String, Object> map;
	//定义数组角标
	private int index;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//将Activity添加到ExitAPP管理容器中
		ExitAPP.getInstance().addActivity(this);
		setContentView(R.layout.register_b);
        //获取Intent，获取数字，以便实行switch映射
		intent = getIntent();
		// A missing extra gives 0, which matches no case here or in PostData, so the layout keeps
		// its defaults and PostData leaves the URL and dialog text empty.
		intentIndex = intent.getIntExtra("intentIndex", 0);
		//选择了城市之后进行回传，用于填充该区域
		userPhone =intent.getStringExtra("phoneNumber");
		// The city is only read here and may be null; onClick's TextUtils.isEmpty check catches
		// null before registerCity.length() is reached.
		registerCity =intent.getStringExtra("cityName");
		initView();
	}
	//定义初始化界面
	private void initView() {
		titlebar_back_bt = (Button)findViewById(R.id.titlebar_back_bt);
		titlebar_back_bt.setOnClickListener(this);
		titlebar_title = (TextView)findViewById(R.id.titlebar_title);
		user_pass=(EditText)findViewById(R.id.user_pass);
		user_pass_again=(EditText)findViewById(R.id.user_pass_again);
		registername=(EditText)findViewById(R.id.registername);
		registercity=(TextView)findViewById(R.id.registercity);
		registercity.setText(registerCity);//初始化填充城市
		registersub=(EditText)findViewById(R.id.registersub);
		exam_category_view=findViewById(R.id.exam_category_view);
		exam_category_bt=(Button)findViewById(R.id.exam_category_bt);
		register_bt=(Button)findViewById(R.id.register_bt);
		//快速注册用户协议
		registertreaty_view=findViewById(R.id.registertreaty_view);
		registertreaty_bt = (Button)findViewById(R.id.registertreaty_bt);
		registercity_view=findViewById(R.id.registercity_view);
		registercity_view.setOnClickListener(this);
		exam_category_bt.setOnClickListener(this);
		register_bt.setOnClickListener(this);
		//快速注册用户协议
		registertreaty_bt.setOnClickListener(this);
		
		//根据不同标签切换界面呈现效果
		switch (intentIndex) {
		case 100://快速注册     
			//更改标题文字
			titlebar_title.setText("快速注册");
			exam_category_view.setVisibility(View.VISIBLE);
			//快速注册用户协议
			registertreaty_view.setVisibility(View.VISIBLE);
			register_bt.setText("立即注册");
			break;
		case 101://忘记密码
			//更改标题文字
			titlebar_title.setText("设置新密码");
			//快速注册用户协议
			registertreaty_view.setVisibility(View.GONE);
			//隐藏考试方向选择按钮
			exam_category_bt.setVisibility(View.GONE);
			// In this mode the category button is hidden, so examCategory stays -1; onClick asks
			// for a category only when the mode is 100.
			register_bt.setText("提　交");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back_bt:
			this.finish();
			break;

		case R.id.register_bt://注册按钮点击事件
			// Values are trimmed before every check, so "  abc123 " is checked and sent as
			// "abc123".
			userPass=user_pass.getText().toString().trim();
			userPassAgain=user_pass_again.getText().toString().trim();
			registerName=registername.getText().toString().trim();
			registerSub=registersub.getText().toString().trim();
			//信息完整判定语句
			if(TextUtils.isEmpty(userPass)||TextUtils.isEmpty(userPassAgain)||TextUtils.isEmpty(registerName)||TextUtils.isEmpty(registerCity)||TextUtils.isEmpty(registerSub)){
				Toast.makeText(this, "亲,信息不完善，无法提交", Toast.LENGTH_LONG).show();
			}else{
				if(userPass.length()<6||userPass.length()>16){
					Toast.makeText(RegisterBActivity.this, "请输入6-16位密码", Toast.LENGTH_LONG).show();
					user_pass.setText("");
					user_pass_again.setText("");
				}else{
					//确认密码与输入密码是否一致判定
					if (!userPassAgain.equals(userPass)) {
						Toast.makeText(this, "确认密码输入不正确，请重新输入", Toast.LENGTH_LONG).show();
						user_pass_again.setText("");
					}else{
						// Name and subject allow up to 20 characters and the city up to 30; equal
						// lengths pass.
						if(registerName.length()>20){
							Toast.makeText(this, "姓名信息长度过长，请加以修正", Toast.LENGTH_LONG).show();
						}else{
							if (registerCity.length()>30) {
								Toast.makeText(this, "地区信息过长，请加以修改", Toast.LENGTH_LONG).show();
							}else{
								// After this check, a registration with no category chosen turns
								// the category button red and stops; otherwise PostData runs.
								if(registerSub.length()>20){
									Toast.makeText(this, "科目信息过长，请加以修改", Toast.LENGTH_LONG).show();
								}else{
									//此为快速注册提交的post，考试方向未选定不提交
									if(intentIndex == 100 && examCategory==-1){
										//提示用户选择考试科目
										Toast.makeText(this, "请选择一个考试方向", Toast.LENGTH_LONG).show();
										//并将按钮颜色变色，方便确认选择考试科目
										exam_category_bt.setTextColor(getResources().getColor(R.color.red));
									}else{
										//提交数据
										PostData(userPhone,userPass,registerName,registerCity,registerSub);
									}
								}
							}
						}
					}
				}
			}
			break;
       //快速注册城市选择
		case R.id.registercity_view:
			// The new screen gets the phone and mode; this activity takes the city only from the
			// "cityName" extra in onCreate.
			intent=new Intent(this, AddressActivity.class);
			intent.putExtra("userPhone", userPhone);
			intent.putExtra("intentIndex", intentIndex);
			startActivity(intent);
			break;

        //快速注册考试方向选择方法
		case R.id.exam_category_bt:
			//未选择时默认选中第一项，否则选中已选的考试方向
			if(examCategory==-1){
				// Preselects the first item before any choice, otherwise the stored choice, so
				// reopening the dialog shows the current selection.
				index = 0;
			}else{
				index = examCategory;
			}
			//选择考试科目按钮的dialog弹出语句
			new AlertDialog.Builder(this)
			.setTitle("考试方向选择")
			.setIcon(null)
			.setSingleChoiceItems(StaticClass.mExamCategory,
					index, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only 0, 1 and 2 change the button label; any other index is stored
							// but leaves the text as it was.
							examCategory = which;
							switch (examCategory) {
							case 0:
								exam_category_bt.setText("幼儿教师资格证");
								break;
							case 1:
								exam_category_bt.setText("小学教师资格证");
								break;
							case 2:
								exam_category_bt.setText("中学教师资格证");
								break;

							default:
								break;
							}
							dialog.dismiss();
						}
					}).setNegativeButton("取消", null).show();
			//选择考试科目按钮字体颜色区分
			exam_category_bt.setTextColor(getResources().getColor(R.color.text_color3));	
			break;
		default:
			break;
		}
	}
	//快速注册/忘记密码post方法	
	private void PostData(String userPhone,String userPass,String registerName,String registerCity,String registerSub) {
		/**
		 * 用Loopj框架的AsyncHttpClient执行异步访问
		 */
		AsyncHttpClient client = HttpClientUtil.getClient();//获取AsyncHttpClient客户端
		String URL = "";
		String dialogMessage = "";
		RequestParams params = new RequestParams();
		//根据intentIndex决定数据提交的地址
		switch (intentIndex) {
		case 100://快速注册提交URL
			// Registration alone adds the "appname" and "ops" fields; the mode 101 URL gets only
			// the shared fields below.
			URL = StaticClass.ExamUrl+"user-app-register";
			params.put("appname", "jz");
			params.put("ops", "a");
			dialogMessage = "正在注册...";
			break;
		case 101://忘记密码提交URL
			URL = StaticClass.ExamUrl+"user-app-forget";
			dialogMessage = "数据提交中...";
			break;
		default:
			break;
		}
		// Both modes send these five fields, with the password as entered, not encrypted.
		params.put("username", userPhone);
		params.put("userpsd", userPass);
		params.put("name", registerName);
		params.put("area", registerCity);
		params.put("subject", registerSub);		
		// A new dialog is built on every submit and shown in onStart.
		final Dialog dialog = new Dialog(this,R.style.DialogProgress);	//RegisterBActivity的dialog
		//设置dialog的属性
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setContentView(R.layout.dialog_progress);
		TextView progress_msg = (TextView)dialogWindow.findViewById(R.id.progress_msg);
		progress_msg.setText(dialogMessage);
		// With back blocked, only onFinish closes the dialog.
		dialog.setCancelable(false);//屏蔽back键，使dialog不会消失
		client.post(URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Decodes the body with the platform default charset.
				String str = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(str);
					final int code = jsonObject.getInt("code");
					final String message = jsonObject.getString("message");
					// Only 110000 counts as success; any other code shows the server's "message"
					// text.
					if(110000==code){
						switch (intentIndex) {
						case 100://快速注册
							// A missing "result" or "sessionid" throws JSONException and ends up
							// as the "数据异常" toast.
							JSONObject result = jsonObject.getJSONObject("result");
							map = new HashMap<String, Object>();
							String sessionid = result.getString("sessionid");
							map.put("sessionid", sessionid);
							// This can throw. The catch below then skips the success toast and the
							// jump to the main page, although the server has already registered
							// the user, and tells the user so.
							SharedPreferencesWriteData();//保存用户名和加密后的密码到sharePreferences中
							//友盟统计
							UMSys();
							// Reached only if saving and analytics finished without an exception.
							Toast.makeText(RegisterBActivity.this, "注册成功", Toast.LENGTH_LONG).show();
							//跳转到主页
							intent=new Intent(RegisterBActivity.this, MainActivity.class);
							startActivity(intent);
							break;
						case 101://忘记密码
							Toast.makeText(RegisterBActivity.this, "新密码设置成功", Toast.LENGTH_LONG).show();
							//跳转到登陆界面
							intent=new Intent(RegisterBActivity.this, LoginActivity.class);
							startActivity(intent);
							break;
						default:
							break;
						}	
                    }else{
                    	//显示服务器返回的错误信息
                    	Toast.makeText(RegisterBActivity.this, message, Toast.LENGTH_LONG).show();
                    }
				} catch (JSONException e) {
					// JSON errors are caught first; other exceptions here come from the save step,
					// whose failure is reported with the "注册信息保存失败" toast.
					e.printStackTrace();
					Toast.makeText(RegisterBActivity.this, "数据异常", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(RegisterBActivity.this, "注册信息保存失败，请登录", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(RegisterBActivity.this, "网络连接异常", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after either success or failure, so the non-cancelable dialog is always
				// closed.
				dialog.cancel();
				}
			});
	}
	
	/*保存用户名和密码，密码进行加密，存储到sharePreferences中*/
	private void SharedPreferencesWriteData() throws Exception {
		// MODE_PRIVATE keeps this file to the app; StaticClass.USERINFO names the shared file the
		// login data goes to.
		SharedPreferences mySharedPreferences = getSharedPreferences(
				StaticClass.USERINFO, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();// 用putString的方法保存数据
		editor.putString(StaticClass.USERPHONE, userPhone);
		//对用户的密码进行简单加密		
		String encryptPass = SimpleCrypto.encrypt(StaticClass.masterpassword, userPass);
		// The password is encrypted with StaticClass.masterpassword; an exception from encrypt
		// reaches onSuccess before commit runs, so nothing is saved.
		editor.putString(StaticClass.USERPASS, encryptPass);
		//选择的考试科目答案有四种：-1,0,1,2
		editor.putInt(StaticClass.EXAMCATEGORY, examCategory);
		// The sub-category is reset to 0 for a newly registered user.
		editor.putInt(StaticClass.EXAMCHILDCATEGORY, 0);
		// commit writes synchronously; its boolean result is not checked.
		editor.commit();// 提交当前数据
	}
	
	/*
	 * UMeng应用统计
	 */
	private void UMSys() {
		// Called only after a successful registration, while onPause below calls the matching end
		// calls every time the screen pauses.
		MobclickAgent.onPageStart(mContextName);
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mContextName);
		MobclickAgent.onPause(this);
	}
	//点击界面时隐藏软键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the keyboard only on the first touch of a gesture, and only when a focused view
		// still has a window token.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
		   if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
		       InputMethodManager manager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		       manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		     }
	     }
	     // The touch is still passed to the default handling, so hiding the keyboard does not
	     // consume it.
	     return super.onTouchEvent(event);
	}
}
