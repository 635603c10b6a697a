/*
 * Shows the list of regular mock exams, each row offering registration, exam start, answers and
 * ranking. getDatas posts to the simulate-list endpoint behind a loading dialog that back-press
 * cannot close, appends the parsed RegularTestBean rows to mDatas, and refreshes the adapter in
 * onFinish. When the server answers 110006, LoginClass and then SubjectSelectClass run, and their
 * CallBack methods either call getDatas again or show the reload view. RegularTestAdapter formats
 * each row's times in Asia/Shanghai and compares them with the current minute to decide which
 * buttons look active and can be clicked.
 */
package com.brilerio.teacherexam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerio.adapter.CommonAdapter;
import com.brilerio.adapter.RegularTestBean;
import com.brilerio.adapter.StaticClass;
import com.brilerio.adapter.ViewHolder;
import com.brilerio.util.ExitAPP;
import com.brilerio.util.HttpClientUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegularTestActivity extends Activity implements CallBack {

    private static final String TAG = "RegularTestActivity";
    private Button titlebar_back_bt;
    private TextView titlebar_title;
    /**
     * This is the list handed to RegularTestAdapter in onCreate. getDatas appends parsed rows to
     * it, and onFinish then calls notifyDataSetChanged.
     */
    private List<RegularTestBean> mDatas = new ArrayList<RegularTestBean>();
    /**
     * Every row button listener shares this field. Each click replaces it with a new Intent before
     * starting the next screen.
     */
    private Intent intent;
    private RegularTestAdapter adapter;
    /**加载中*/
    private Dialog dialog;
    /**
     * Hidden when a request starts. Shown on network failure or when the login or subject-select
     * step fails. Tapping it calls getDatas again.
     */
    private View re_load_view;
    /**
     * Kept as fields so loginFinished and subjectSelectFinished can read the mSucceed flag of the
     * object that just reported back.
     */
    LoginClass loginClass;
    SubjectSelectClass subjectSelectClass;
    private ListView mlistView;
    private RegularTestBean bean;

    /**
     * 定期模考
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitAPP.getInstance().addActivity(this);
        setContentView(R.layout.activity_regular_test);
        initView();
        intent = getIntent();
        // The adapter must exist before getDatas runs, because the response handler's onFinish
        // calls notifyDataSetChanged on it.
        adapter = new RegularTestAdapter(RegularTestActivity.this, mDatas);
        mlistView.setAdapter(adapter);
        getDatas();
    }

    private void initView() {
        titlebar_back_bt = (Button) findViewById(R.id.titlebar_back_bt);
        titlebar_back_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        titlebar_title.setText("定期模考");
        re_load_view = findViewById(R.id.re_load_view);
        re_load_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDatas();
            }
        });
        mlistView = (ListView) findViewById(R.id.TestListview);
    }

    /**
     * Builds a fresh loading dialog on each call and posts with no parameters. The handler's
     * onStart shows the dialog, and onFinish dismisses it after either success or failure, then
     * redraws the list.
     */
    private void getDatas() {
        AsyncHttpClient client = HttpClientUtil.getClient();
        String url = StaticClass.ExamUrl + "exam-app-simulate-simulatelist";
        dialog = new Dialog(RegularTestActivity.this, R.style.DialogProgress);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_progress);
        TextView progress_msg = (TextView) window.findViewById(R.id.progress_msg);
        progress_msg.setText("正在加载...");
        // With setCancelable(false), back-press cannot close the dialog while the request is
        // running.
        dialog.setCancelable(false);
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                re_load_view.setVisibility(View.GONE);
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The bytes are decoded with the platform default charset before JSON parsing.
                String jsonstr = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(jsonstr);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // Code 110000 appends every result item to mDatas; an empty array only shows a
                    // toast. 110006 starts a login whose callback chain calls getDatas again. Any
                    // other code shows the server's message.
                    if (code == 110000) {
                        JSONArray result = jsonObject.getJSONArray("result");
                        if (result.length() > 0) {
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject object = result.getJSONObject(i);
                                // The bean takes these eleven keys in this order. A missing key or
                                // wrong type throws JSONException and ends the loop, leaving the
                                // rows already added in mDatas.
                                bean = new RegularTestBean(object.getInt("id"), object.getString("name"), object.getInt("usernum"), object.getInt("num"), object.getString("kuptime"), object.getString("kendtime"), object.getInt("examid"), object.getString("uptime"), object.getString("endtime"), object.getInt("isregester"), object.getInt("issubmit"));
                                mDatas.add(bean);
                            }
                        } else {
                            Toast.makeText(RegularTestActivity.this, "当前没有更多数据", Toast.LENGTH_LONG).show();
                        }
                    } else if (code == 110006) {
                        loginClass = new LoginClass(RegularTestActivity.this);
                        loginClass.login(RegularTestActivity.this);
                    } else {
                        Toast.makeText(RegularTestActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A parse error is only logged. onFinish still dismisses the dialog and
                    // redraws with whatever rows were added.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                re_load_view.setVisibility(View.VISIBLE);
                Toast.makeText(RegularTestActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
                // This runs after onSuccess has appended rows, so the adapter sees the new items.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds each RegularTestBean to activity_test_item. Because convert runs on every bind,
     * including for recycled rows, it rebuilds the time text, expand state, listeners and button
     * states each time.
     */
    public class RegularTestAdapter extends CommonAdapter<RegularTestBean> {
        public RegularTestAdapter(Context mContext, List<RegularTestBean> mDatas) {
            super(mContext, mDatas, R.layout.activity_test_item);
        }

        @SuppressLint("NewApi")
        @Override
        public void convert(final ViewHolder holder, final RegularTestBean bean) {
            TextView title_name = holder.getView(R.id.test_title);
            title_name.setText(bean.getTitle_name());
            TextView registerNum = holder.getView(R.id.registerNum);
            // Appending "" turns the int into text. Passing a bare int to setText would be read as
            // a string resource id.
            registerNum.setText(bean.getRegistrNum() + "");
            registerNum.setTextColor(getResources().getColor(R.color.orange3));
            TextView allNum = holder.getView(R.id.allNum);
            allNum.setText(bean.getAllNum() + "人");
            allNum.setTextColor(getResources().getColor(R.color.red));
            TextView testTime = holder.getView(R.id.testTime);
            // Both formats use Asia/Shanghai, so shown and compared times do not follow the device
            // zone. sdf keeps the date, while clockFormat keeps only hour and minute.
            final SimpleDateFormat sdf = new SimpleDateFormat("[yyyy-MM-dd] HH:mm", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            final SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            clockFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

            // The times arrive as strings of Unix seconds, and Long.valueOf throws
            // NumberFormatException on non-numeric text. Each value is multiplied by 1000 below
            // because Date takes milliseconds; an endtime of 3600 becomes 3,600,000 ms, which
            // clockFormat shows as 09:00 in Asia/Shanghai.
            long uptime = Long.valueOf(bean.getUptime());
            long endtime = Long.valueOf(bean.getEndtime());
            long regularuptime = Long.valueOf(bean.getRegularuptime());
            long regularendtime = Long.valueOf(bean.getRegularendtime());
            // endClock is only the clock part of the end time, used in the "start-end" label.
            // endText is the same end time with its date, used for comparison.
            String endClock = clockFormat.format(new Date(endtime * 1000));
            String endText = sdf.format(new Date(endtime * 1000));
            String upText = sdf.format(new Date(uptime * 1000));
            String regularUpText = sdf.format(new Date(regularuptime * 1000));
            String regularEndText = sdf.format(new Date(regularendtime * 1000));
            // The label pairs the full start with only the end clock. An upText ending in 09:00
            // and an endClock of 11:00 give a label ending "09:00-11:00".
            testTime.setText(upText + "-" + endClock);

            // Formatting now and parsing it back drops the seconds, so all five calendars compare
            // at minute precision. At 09:30:45, now becomes 09:30 and equals an uptime of 09:30,
            // so nowVsUp is 0, which counts as started.
            String nowText = sdf.format(new Date(System.currentTimeMillis()));//获取当前时间
            final Calendar now = Calendar.getInstance();
            final Calendar up = Calendar.getInstance();
            final Calendar end = Calendar.getInstance();
            final Calendar regularUp = Calendar.getInstance();
            final Calendar regularEnd = Calendar.getInstance();
            try {
                now.setTime(sdf.parse(nowText));
                up.setTime(sdf.parse(upText));
                end.setTime(sdf.parse(endText));
                regularUp.setTime(sdf.parse(regularUpText));
                regularEnd.setTime(sdf.parse(regularEndText));
            } catch (Exception ex) {
            }
            // Each result is negative, zero or positive as now is before, equal to or after the
            // other time.
            final int nowVsUp = now.compareTo(up);
            final int nowVsEnd = now.compareTo(end);
            final int nowVsRegularUp = now.compareTo(regularUp);
            final int nowVsRegularEnd = now.compareTo(regularEnd);
            final View function_layout = holder.getView(R.id.function_layout);
            final View item_content = holder.getView(R.id.item_content);
            final Button item_bt = holder.getView(R.id.item_bt);
            // A reused row starts closed; each row opens and closes by its own function layout.
            function_layout.setVisibility(View.GONE);
            item_bt.setBackground(getResources().getDrawable(R.mipmap.triangle_a));
            // Tapping the row body toggles the function layout by its current visibility and swaps
            // the arrow image to match.
            item_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (function_layout.getVisibility() == View.GONE) {
                        function_layout.setVisibility(View.VISIBLE);
                        item_bt.setBackground(getResources().getDrawable(R.mipmap.triangle_b));
                    } else {
                        function_layout.setVisibility(View.GONE);
                        item_bt.setBackground(getResources().getDrawable(R.mipmap.triangle_a));
                    }
                }
            });
            // setOnClickListener also makes a view clickable. The setClickable(false) calls in the
            // state block below must therefore run after these listeners are attached, or they
            // would be undone.
            final Button start_registration = holder.getView(R.id.start_registration);
            start_registration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens UserInfoActivity with the item id, but only for a row whose isregester
                    // is still 0.
                    if (bean.getIsregester() == 0) {
                        intent = new Intent(RegularTestActivity.this, UserInfoActivity.class);
                        intent.putExtra("submitid", bean.getId());
                        startActivity(intent);
                    }
                }
            });
            final Button Score_rank = holder.getView(R.id.Score_rank);
            Score_rank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent = new Intent(RegularTestActivity.this, TranscriptActivity.class);
                    // Ranking and answers are keyed by examid, not by the row id used for
                    // registration.
                    intent.putExtra("examid", bean.getExamsid());
                    startActivity(intent);
                }
            });
            final Button Test_answer = holder.getView(R.id.Test_answer);
            Test_answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent = new Intent(RegularTestActivity.this, ExamActivity.class);
                    // Viewing answers writes examtype 1 to the shared StaticClass before launching
                    // ExamActivity. Starting an exam writes 0, so each path sets it for itself.
                    StaticClass.examtype = 1;
                    StaticClass.examtitle = "定期模考";
                    intent.putExtra("groupnum", -2);
                    intent.putExtra("testAswer", 1);
                    intent.putExtra("examurl", StaticClass.ExamUrl + "exam-app-simulate-result&examid=" + bean.getExamsid());
                    startActivity(intent);
                }
            });
            final Button Test_start = holder.getView(R.id.Test_start);
            Test_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StaticClass.examtype = 0;
                    StaticClass.examtitle = "定期模考";
                    intent = new Intent(RegularTestActivity.this, ExamActivity.class);
                    // Passes 2 * 60 = 120 as usetime. The examid goes both into the question URL
                    // and into cid.
                    intent.putExtra("usetime", 2 * 60);
                    intent.putExtra("title", "定期模考");
                    intent.putExtra("examurl", StaticClass.ExamUrl + "exam-app-simulate-selectquestions&examid=" + bean.getExamsid());
                    intent.putExtra("cid", bean.getExamsid());
                    startActivity(intent);
                }
            });
            //报名
            if (bean.getIsregester() == 0) {
                // Outside the registration window the button gets the inactive image and is
                // disabled. Inside the window it keeps its layout image and the listener set
                // above. Start, answers and ranking are disabled in both cases.
                if (nowVsRegularUp < 0 || nowVsRegularEnd > 0) {
                    start_registration.setBackground(getResources().getDrawable(R.mipmap.module_registration_a));
                    start_registration.setClickable(false);
                }
                Test_start.setClickable(false);
                Test_answer.setClickable(false);
                Score_rank.setClickable(false);
            } else if (bean.getIsregester() == 1) {
                // For a registered row, registration is always disabled. Before uptime every other
                // button is disabled; from uptime on, the start button gets its active image and
                // answers and ranking stay disabled until the check below.
                start_registration.setBackground(getResources().getDrawable(R.mipmap.module_registration_a));
                start_registration.setClickable(false);
                //未开始
                if (nowVsUp < 0) {
                    Test_start.setClickable(false);
                    Test_answer.setClickable(false);
                    Score_rank.setClickable(false);
                } else {
                    Test_start.setBackground(getResources().getDrawable(R.mipmap.start_test_b));
                    Test_answer.setClickable(false);
                    Score_rank.setClickable(false);
                }
                // This check runs after the uptime branch and overrides it. Once the end minute
                // has passed, start goes back to its inactive image and is disabled. Answers and
                // ranking get active images and become clickable only when issubmit is 1.
                if (nowVsEnd > 0) {
                    Test_start.setClickable(false);
                    Test_start.setBackground(getResources().getDrawable(R.mipmap.start_test_a));
                    if (bean.getIssubmit() == 1) {
                        Test_answer.setBackground(getResources().getDrawable(R.mipmap.result_test_b));
                        Score_rank.setBackground(getResources().getDrawable(R.mipmap.score_ranking_b));
                        Test_answer.setClickable(true);
                        Score_rank.setClickable(true);
                    }
                }
            }
        }
    }

    @Override
    public void loginFinished() {
        // This is the first callback of the 110006 chain. On success it moves on to subject
        // selection. On failure it cancels the loading dialog and offers the reload view.
        if (loginClass.mSucceed) {
            subjectSelectClass = new SubjectSelectClass(this);
            subjectSelectClass.subjectSelect(this);
        } else {
            dialog.cancel();
            re_load_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void subjectSelectFinished() {
        // Only a successful subject selection reruns getDatas. Otherwise the dialog is cancelled
        // and the reload view is shown.
        if (subjectSelectClass.mSucceed) {
            getDatas();
        } else {
            dialog.cancel();
            re_load_view.setVisibility(View.VISIBLE);
        }
    }
}
