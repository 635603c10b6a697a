/*
 * Shows the courses of one category, whose id comes from the fragment arguments, fetched by GET
 * from the getCourse endpoint. Each item of result.list becomes a CourseBean in mDatas, the list
 * the adapter draws from. Tapping a course opens XuankebaobanActivity with its title as
 * "category". Pull-to-refresh and pull-to-load-more both clear the list and fetch the whole
 * category again. The courseOpened flag skips the fetch once when the view is rebuilt after a
 * course screen, so the loaded list is reused.
 */
package com.brilerio.teacherexam;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerio.adapter.CourseAdapter;
import com.brilerio.adapter.CourseBean;
import com.brilerio.adapter.StaticClass;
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

public class CourseFramentActivity extends Fragment implements XListView.IXListViewListener {

	private static final String TAG = "CourseFramentActivity";
	private XListView listView;
	private List<CourseBean> mDatas;
	private CourseAdapter adapter;
	private CourseBean bean;
	private Intent intent;
	private int mCid;
	/**
	 * Set to 1 when a course is opened; onCreateView reads it and resets it to 0, so only one
	 * fetch is skipped.
	 */
	private int courseOpened=0;
	/**
	 * Becomes 1 after the first non-empty list is parsed; the shown code never sets it back to 0.
	 */
	private int loaded = 0;

	public CourseFramentActivity() {
		mDatas = new ArrayList<CourseBean>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.course_frament, container, false);
		listView = (XListView) view.findViewById(R.id.courselistview);

		Bundle bundle = getArguments();
		// getArguments must hold an int "id"; if the key is missing, getInt gives 0 and catid=0 is
		// requested.
		mCid = bundle.getInt("id");
		if (courseOpened==0) {
			getDatas(mCid, true);
		}
		courseOpened=0;
		// Created after getDatas starts; the response callbacks arrive later on the main thread,
		// so the adapter exists when onFinish notifies it.
		adapter = new CourseAdapter(getActivity(), mDatas);
		listView.setAdapter(adapter);

		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				bean = (CourseBean) adapterView.getItemAtPosition(position);
				intent = new Intent(getActivity(), XuankebaobanActivity.class);
				intent.putExtra("category", bean.getTitle());
				startActivity(intent);
				courseOpened=1;
			}
		});
		return view;
	}

	private void getDatas(int id, boolean isRefresh) {
		if (isRefresh) {
			// Every caller passes true, so each fetch starts from an empty list rather than
			// appending a page.
			mDatas.clear();
		}
		AsyncHttpClient client = HttpClientUtil.getClient();
		// The category id is appended as the catid query parameter.
		String url = StaticClass.CommonUrl + "m=dbsource&c=tcall&a=getCourse&catid=" + id;
		
		final Dialog dialog = new Dialog(getActivity(), R.style.DialogProgress);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_progress);
		TextView textView = (TextView) window.findViewById(R.id.progress_msg);
		textView.setText("正在加载...");
		dialog.setCancelable(false);

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// After the screen has gone the fragment has no activity to show a toast in.
				if (getActivity() == null) return;
				String jsonstr = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(jsonstr);
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					if (code == 110000) {
						JSONObject result = jsonObject.getJSONObject("result");
						JSONArray list = result.getJSONArray("list");
						// For an empty list, mDatas stays empty (it was cleared before the
						// request) and a toast is shown instead.
						if (list.length() > 0) {
							for (int i = 0; i < list.length(); i++) {
								JSONObject object = list.getJSONObject(i);
								bean = new CourseBean(object.getInt("id"), object.getString("title"),
										object.getString("description"), object.getString("subject"),
										object.getString("courseTime"), object.getString("period"),
										object.getString("cost"));
								mDatas.add(bean);
							}
							loaded = 1;
						} else {
							Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					// Malformed JSON is only logged; onFinish still closes the dialog.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (getActivity() == null) return;
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
				// The adapter is notified only once loaded is set, after success or failure alike.
				if (loaded == 1) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// The list is emptied and redrawn at once, so old courses disappear before the new request
		// answers.
		mDatas.clear();
		adapter.notifyDataSetChanged();
		getDatas(mCid, true);
		// onLoad runs right after the request starts, not from its callbacks, so the pull header
		// stops before the data arrives.
		onLoad();
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
		// Load-more behaves exactly like refresh: there is no page parameter, and the same full
		// list is fetched again.
		mDatas.clear();
		adapter.notifyDataSetChanged();
		getDatas(mCid, true);
		onLoad();
	}
}
