/*
 * Fetches the exam score ranking and shows the user's own rank, score and date above a list of all
 * ranked entries. getDatas issues a GET behind a loading dialog. On code 110000 it fills the
 * own-score block and appends one ScoreRankingBean per list item, then redraws the adapter in
 * onFinish. Code 110006 starts the LoginClass then SubjectSelectClass chain, whose CallBack
 * methods rerun getDatas or show the reload view. A network failure, any other code, or a
 * JSONException each show the reload view with a toast.
 */
package com.brilerio.teacherexam;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerio.adapter.ScoreRankingAdapter;
import com.brilerio.adapter.ScoreRankingBean;
import com.brilerio.adapter.StaticClass;
import com.brilerio.util.ExitAPP;
import com.brilerio.util.HttpClientUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreRankingActivity extends Activity implements CallBack {
    private Button titlebar_back_bt, titlebar_share_bt;
    private TextView titlebar_title, myranking_tv, myscore_tv, mysubmittime_tv;
    private ImageView myphoto_iv;
    /**
     * This is the list given to ScoreRankingAdapter. getDatas appends to it, and reload clears it
     * first.
     */
    private List<ScoreRankingBean> mDatas = new ArrayList<ScoreRankingBean>();
    private ScoreRankingBean scoreRankingBean;
    private ListView mListView;
    private ScoreRankingAdapter adapter;
    private HashMap<String, Object> map;
    private View re_load_view, myscore_view;
    private Dialog dialog;
    LoginClass loginClass;
    SubjectSelectClass subjectSelectClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitAPP.getInstance().addActivity(this);
        setContentView(R.layout.scoreranking);
        initView();
        // The adapter must exist before getDatas, because onFinish calls notifyDataSetChanged on
        // it.
        adapter = new ScoreRankingAdapter(ScoreRankingActivity.this, mDatas);
        mListView.setAdapter(adapter);
        getDatas();
    }

    private void initView() {
        titlebar_back_bt = (Button) findViewById(R.id.titlebar_back_bt);
        titlebar_back_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        titlebar_title.setText("成绩排名");
        titlebar_share_bt = (Button) findViewById(R.id.titlebar_share_bt);
        titlebar_share_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button only shows a toast.
                Toast.makeText(ScoreRankingActivity.this, "分享", Toast.LENGTH_LONG).show();
            }
        });
        myscore_view = findViewById(R.id.myscore_view);
        myranking_tv = (TextView) findViewById(R.id.myranking_tv);
        myphoto_iv = (ImageView) findViewById(R.id.myphoto_iv);
        myscore_tv = (TextView) findViewById(R.id.myscore_tv);
        mysubmittime_tv = (TextView) findViewById(R.id.mysubmittime_tv);
        re_load_view = findViewById(R.id.re_load_view);
        re_load_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getDatas only appends to mDatas, so the list is emptied first to avoid repeating
                // rows.
                mDatas.clear();
                getDatas();
            }
        });
        mListView = (ListView) findViewById(R.id.listview);
    }

    /**
     * Creates a new loading dialog on each call. onStart hides both the own-score block and the
     * reload view before showing the dialog.
     */
    private void getDatas() {
        AsyncHttpClient client = HttpClientUtil.getClient();
        String url = StaticClass.ExamUrl + "exam-app-score";
        dialog = new Dialog(ScoreRankingActivity.this, R.style.DialogProgress);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_progress);
        TextView progress_msg = (TextView) window.findViewById(R.id.progress_msg);
        progress_msg.setText("正在获取最新排名...");
        dialog.setCancelable(false);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                myscore_view.setVisibility(View.GONE);
                re_load_view.setVisibility(View.GONE);
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The bytes are decoded with the platform default charset before JSON parsing.
                String jsonStr = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // For 110006, a login starts instead, and its callbacks lead back to getDatas.
                    if (110000 == code) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        JSONObject self = result.getJSONObject("self");
                        // The server's index is shown as is, so index 3 gives "第3名", and a score
                        // of 85 below gives "85分".
                        myranking_tv.setText("第" + self.getInt("index") + "名");
                        myscore_tv.setText(self.getInt("score") + "分");
                        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                        // JSON null reads as the text "null", so it and an empty time show no date.
                        if (!self.isNull("starttime") && self.getString("starttime").length() > 0) {
                            // starttime is Unix seconds. It is scaled to milliseconds and shown as
                            // a date only, in Asia/Shanghai. Non-numeric text throws
                            // NumberFormatException.
                            long seconds = Long.valueOf(self.getString("starttime"));
                            String date = sdf.format(new Date(seconds * 1000));
                            mysubmittime_tv.setText(date);
                        } else {
                            mysubmittime_tv.setText("");
                        }
                        JSONArray list = result.getJSONArray("list");
                        for (int j = 0; j < list.length(); j++) {
                            JSONObject object = list.getJSONObject(j);
                            // Rank numbers come from the position j + 1, not from the server, so
                            // ranks follow the response order and the first item is rank 1.
                            scoreRankingBean = new ScoreRankingBean(j + 1, object.getString("photo"), object.getString("ehusername"), object.getInt("ehscore"), object.getString("ehstarttime"));
                            mDatas.add(scoreRankingBean);
                        }
                        // The own-score block is hidden in onStart and reappears only after the
                        // whole response has parsed. A JSONException leaves it hidden and offers
                        // the reload view.
                        myscore_view.setVisibility(View.VISIBLE);
                    } else if (110006 == code) {
                        loginClass = new LoginClass(ScoreRankingActivity.this);
                        loginClass.login(ScoreRankingActivity.this);
                    } else {
                        // An unrecognised code shows the server's message and offers the reload
                        // view.
                        re_load_view.setVisibility(View.VISIBLE);
                        Toast.makeText(ScoreRankingActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    re_load_view.setVisibility(View.VISIBLE);
                    Toast.makeText(ScoreRankingActivity.this, "数据异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                re_load_view.setVisibility(View.VISIBLE);
                Toast.makeText(ScoreRankingActivity.this, "网络连接异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure. It closes the dialog and redraws the list with
                // whatever rows were appended.
                dialog.cancel();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void loginFinished() {
        // On login success the chain moves on to subject selection. On failure the dialog is
        // cancelled and the reload view is shown.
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
        // A successful subject selection reruns getDatas without clearing mDatas. A failure
        // cancels the dialog and shows the reload view.
        if (subjectSelectClass.mSucceed) {
            getDatas();
        } else {
            dialog.cancel();
            re_load_view.setVisibility(View.VISIBLE);
        }
    }

}
