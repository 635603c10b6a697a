/*
 * Lists paged study materials for a category id passed as the "cid" extra, fetched as JSON from
 * StaticClass.CommonUrl into an XListView. onCreate reads the user's stored score, sets the title
 * from the category, attaches the adapter to the shared mDatas list and loads page 1. Each
 * getDatas call shows a modal progress dialog, appends parsed items to mDatas on success and
 * notifies the adapter in onFinish. Pull-to-refresh clears the list and restarts at page 1;
 * load-more asks for mPage, which the success path advances. Tapping an item opens WebActivity
 * only when the stored score is at least the item's permission.
 */
package com.brilerio.teacherexam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerio.adapter.BiMianshiziliaoAdapter;
import com.brilerio.adapter.BiMianshiziliaoBean;
import com.brilerio.adapter.StaticClass;
import com.brilerio.util.ExitAPP;
import com.brilerio.util.HttpClientUtil;
import com.brilerio.util.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BiMianshiziliaoActivity extends Activity implements
		XListView.IXListViewListener {

	private final String TAG = "BiMianshiziliaoActivity";
	private Button titlebar_back_bt;
	private TextView titlebar_title;
	private Intent intent;
	private BiMianshiziliaoAdapter adapter;
	private List<BiMianshiziliaoBean> mDatas = new ArrayList<BiMianshiziliaoBean>();
	private XListView mListView;
	private BiMianshiziliaoBean bean;
	private int mCid;
	/**
	 * Next page to request; starts at 1 and only moves forward when a response returns a non-empty
	 * list.
	 */
	private int mPage = 1;
	private int userscore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAPP.getInstance().addActivity(this);
		setContentView(R.layout.common_listview);
		SharedPreferences pfs = this.getSharedPreferences(StaticClass.USERINFO,
				MODE_PRIVATE);
		// The field is still 0 here, so a user with no stored score is treated as having 0; the
		// value is read once and not refreshed while this screen is open.
		userscore = pfs.getInt(StaticClass.USERSCORE, userscore);
		initView();
		intent = getIntent();
		// A missing extra gives 0, which matches no case below, so the title is left as an empty
		// string.
		mCid = intent.getIntExtra("cid", 0);
		String text = "";
		switch (mCid) {
		case 135:
			text = "幼儿资料";
			break;
		case 136:
			text = "小学资料";
			break;
		case 137:
			text = "中学资料";
			break;
		case 139:
			text = "幼儿备考";
			break;
		case 140:
			text = "小学备考";
			break;
		case 141:
			text = "中学备考";
			break;
		}

		titlebar_title.setText(text);
		adapter = new BiMianshiziliaoAdapter(this, mDatas);
		mListView.setAdapter(adapter);
		// The adapter is attached before the first load so rows added by the callback appear when
		// onFinish notifies it.
		getDatas(mCid, mPage);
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
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				bean = (BiMianshiziliaoBean) parent.getItemAtPosition(position);
				// The permission value comes from each item's "readpoint" field; a score of 10
				// against a permission of 20 shows the toast, while equal values open the page.
				if (userscore < bean.getPermission()) {
					Toast.makeText(BiMianshiziliaoActivity.this, "亲，积分不够呦", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(BiMianshiziliaoActivity.this,
							WebActivity.class);
					intent.putExtra("url", bean.getUrl());
					intent.putExtra("title", bean.getTitle());
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Requests one page for the given category and appends its items to mDatas; it never clears
	 * the list, so callers that want a fresh list must clear it first.
	 */
	private void getDatas(int cid, int page) {
		AsyncHttpClient client = HttpClientUtil.getClient();
		String url = StaticClass.CommonUrl + "m=dbsource&c=tcall&a=get&catid="
				+ cid + "&page=" + page;

		// A new non-cancelable dialog is created per request so each request shows and dismisses
		// its own instance.
		final Dialog dialog = new Dialog(this, R.style.DialogProgress);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_progress);
		TextView msg = (TextView) window.findViewById(R.id.progress_msg);
		msg.setText("正在加载...");
		dialog.setCancelable(false);

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String jsonstr = new String(responseBody);
					JSONObject jsonObject = new JSONObject(jsonstr);
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					// Only code 110000 is treated as success; any other code shows the server's
					// message text and leaves the list and page unchanged.
					if (110000 == code) {
						JSONObject result = jsonObject.getJSONObject("result");
						JSONArray list = result.getJSONArray("list");
						if (list.length() > 0) {
							// Advanced before reading, so an item that fails to read does not
							// bring this page back on the next load.
							mPage++;
							for (int i = 0; i < list.length(); i++) {
								JSONObject object = list.getJSONObject(i);
								bean = new BiMianshiziliaoBean(
										object.getInt("id"),
										object.getString("title"),
										object.getString("description"),
										object.getInt("readpoint"),
										object.getString("url"),
										object.getString("attach"),
										object.getString("inputtime"));
								mDatas.add(bean);
							}
						} else {
							// An empty list means the end was reached, so mPage is not advanced
							// and the next load-more asks for the same page again.
							Toast.makeText(BiMianshiziliaoActivity.this,
									"当前没有更多数据", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(BiMianshiziliaoActivity.this, message,
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// A parse error keeps whatever items were already added from this page, since
					// mDatas is appended item by item.
					e.printStackTrace();
					Toast.makeText(BiMianshiziliaoActivity.this, "数据异常", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(BiMianshiziliaoActivity.this, "网络连接异常",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish() {
				// onFinish runs after both success and failure, so the dialog always closes and
				// the adapter is notified even when nothing was added.
				super.onFinish();
				dialog.dismiss();
				adapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onRefresh() {
		// The list is cleared and shown empty before the new request, so rows from the old pages
		// do not stay above page 1's items.
		mDatas.clear();
		adapter.notifyDataSetChanged();
		// restart paging so the next load continues after page 1
		mPage = 1;
		getDatas(mCid,1);
		// The pull indicators are stopped as soon as the request is sent, not when it returns; the
		// progress dialog covers the wait.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Uses the current mPage, which the previous successful non-empty load has already
		// advanced.
		getDatas(mCid, mPage);
		onLoad();
	}

	/**
	 * Resets both the pull-to-refresh header and the load-more footer and sets the last-refresh
	 * label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

}
