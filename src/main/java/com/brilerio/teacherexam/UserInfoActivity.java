/*
 * Collects a name, phone, subject and city, checks them locally, and posts them together with a
 * simulateId taken from the launching intent. onClick runs the checks in order and stops at the
 * first failure with a toast, so only input that passes every check reaches PostData. On a 110000
 * reply the server's message is shown and RegularTestActivity opens.
 */
package com.brilerio.teacherexam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//类：填写报名信息
public class UserInfoActivity extends Activity implements View.OnClickListener {
    private final static String TAG = "UserInfoActivity";
    private Button submit_bt,titlebar_back_bt;
    private TextView titlebar_title;
    private EditText edit_name, edit_phone,edit_subject,edit_city;
    private String UserName,Userphone,Usersubject,UserCity;
    private Intent intent;
    private int submitId;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitAPP.getInstance().addActivity(this);
        setContentView(R.layout.activity_user_info);

        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        submit_bt = (Button) findViewById(R.id.Submit_bt);
        titlebar_back_bt = (Button) findViewById(R.id.titlebar_back_bt);

        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        titlebar_title.setText("报名信息");

        edit_name = (EditText) findViewById(R.id.UserName);
        edit_phone = (EditText) findViewById(R.id.Userphone);
        edit_subject = (EditText) findViewById(R.id.Usersubject);
        edit_city = (EditText) findViewById(R.id.UserCity);

        submit_bt.setOnClickListener(this);
        titlebar_back_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Submit_bt:
                UserName = edit_name.getText().toString().trim();
                Userphone = edit_phone.getText().toString().trim();
                Usersubject = edit_subject.getText().toString().trim();
                UserCity = edit_city.getText().toString().trim();

                // All four fields must be non-empty after trimming, then the name may be at most
                // 20 chars, the phone must match checkPhone, the subject at most 50 chars and the
                // city at most 30.
                if (!TextUtils.isEmpty(UserName) && !TextUtils.isEmpty(Userphone)
                        && !TextUtils.isEmpty(Usersubject) && !TextUtils.isEmpty(UserCity)) {
                    // break leaves the switch, so a failed check skips the submission entirely.
                    if (UserName.length() > 20){
                        Toast.makeText(UserInfoActivity.this,"姓名信息长度过长，请加以修正",Toast.LENGTH_LONG).show();
                        break;
                    }if (!checkPhone(Userphone)){
                        Toast.makeText(UserInfoActivity.this,"请输入正确的手机号",Toast.LENGTH_LONG).show();
                        break;
                    }if (Usersubject.length() > 50){
                        Toast.makeText(UserInfoActivity.this,"科目选择信息过长，请加以修改",Toast.LENGTH_LONG).show();
                        break;
                    }if (UserCity.length() > 30){
                        Toast.makeText(UserInfoActivity.this,"地区信息过长，请加以修改",Toast.LENGTH_LONG).show();
                        break;
                    }
                    PostData(UserName, Userphone, UserCity, Usersubject,submitId);//发送数据

                }else
                    Toast.makeText(UserInfoActivity.this,"亲，信息不能为空哟！",Toast.LENGTH_LONG).show();

                break;

            case R.id.titlebar_back_bt:
                finish();//返回
                break;
            default:
                break;
        }
    }

    /**
     * 发送用户信息至服务器
     */
    private void PostData(String UserName, String Userphone, String userCity, String usersubject,int Submitid) {
        AsyncHttpClient client = HttpClientUtil.getClient();
        String url = StaticClass.ExamUrl + "exam-app-simulate-addslvip";
        intent = this.getIntent();
        // The id sent as simulateId is the launching intent's "submitid" extra, defaulting to 0
        // when the extra is absent.
        int submitid = intent.getIntExtra("submitid", 0);
        RequestParams params = new RequestParams();
        params.put("name",UserName);
        params.put("tel",Userphone);
        params.put("area",userCity);
        params.put("subject",usersubject);
        params.put("simulateId",submitid);

        final Dialog dialog = new Dialog(UserInfoActivity.this,R.style.DialogProgress);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_progress);
        TextView progress_msg = (TextView) window.findViewById(R.id.progress_msg);
        progress_msg.setText("数据正在提交...");
        dialog.setCancelable(false);

       // The non-cancelable dialog is shown in onStart and closed in onFinish, which the library
       // calls after both success and failure.
       client.post(url,params,new AsyncHttpResponseHandler() {
           @Override
           public void onStart() {
               super.onStart();
               dialog.show();
           }

           @Override
           public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
               String jsonstr = new String(responseBody);
               JSONObject jsonObject;
               try {
                   jsonObject = new JSONObject(jsonstr);
                   int code = jsonObject.getInt("code");
                   String message = jsonObject.getString("message");
                   // 110000 shows the message and opens RegularTestActivity; 140001 and 140002
                   // only show the message; any other code shows nothing.
                   if (code == 110000) {
                       Toast.makeText(UserInfoActivity.this, message, Toast.LENGTH_LONG).show();
                       intent = new Intent(UserInfoActivity.this, RegularTestActivity.class);
                       startActivity(intent);//提交成功后跳转
                   }else if (code == 140001){
                       Toast.makeText(UserInfoActivity.this,message,Toast.LENGTH_LONG).show();
                   }else if (code == 140002){
                       Toast.makeText(UserInfoActivity.this,message,Toast.LENGTH_LONG).show();
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
                   // A reply that is not JSON, or that lacks an int "code" or a "message", ends up
                   // here.
                   Toast.makeText(UserInfoActivity.this, "数据异常", Toast.LENGTH_LONG).show();
               }
           }

           @Override
           public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
               Toast.makeText(UserInfoActivity.this, "网络异常", Toast.LENGTH_LONG).show();
           }

           @Override
           public void onFinish() {
               super.onFinish();
               dialog.cancel();
           }
       });
    }

    /**
     * 校验手机号
     * @param userphone
     * @return
     */
    static boolean checkPhone(String userphone){
        // Matches exactly 11 digits: a 1, then one of 3, 5, 7, 8 or 9, then nine more digits; e.g.
        // 13000000000 passes, 12000000000 fails on its second digit and 1300000000 fails with only
        // 10 digits.
        String regx = "^1[35789][0-9]{9}$";
        Pattern p = Pattern.compile(regx);
        Matcher m = p.matcher(userphone);
        return m.matches();
    }

}
