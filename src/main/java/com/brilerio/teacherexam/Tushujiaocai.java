/*
 * Lists books or study materials for one category id, passed as the cid intent extra, in a
 * pull-to-refresh XListView. getDatas requests one page of that category, appends each item to
 * mDatas and advances mPage. onRefresh empties the list and restarts at page 1, while onLoadMore
 * requests the current mPage. The inner TushujiaocaiAdapter draws each item with an image loaded
 * through an ImageFetcher and two buttons that open WebActivity, one with the item's url and the
 * other with its tburl.
 */
package com.brilerio.teacherexam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerio.adapter.CommonAdapter;
import com.brilerio.adapter.StaticClass;
import com.brilerio.adapter.TushujiaocaiBean;
import com.brilerio.adapter.ViewHolder;
import com.brilerio.img.ImageCache;
import com.brilerio.img.ImageFetcher;
import com.brilerio.img.ImageWorker;
import com.brilerio.img.util.ImageDownloader;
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

public class Tushujiaocai extends Activity implements XListView.IXListViewListener {

	private Button titlebar_back_bt;
	private TextView titlebar_title;
	private TushujiaocaiBean bean;
	private final String TAG = "Tushujiaocai";
	private List<TushujiaocaiBean> mDatas = new ArrayList<TushujiaocaiBean>();
	private TushujiaocaiAdapter adapter;
	private Intent intent;
	/**
	 * Category id kept from the intent so refresh and load-more request the same category.
	 */
	private int mCid;
	private XListView mListView;
	/**
	 * Next page to request; it starts at 1 and onRefresh sets it back to 1.
	 */
	private int mPage = 1;
	ImageDownloader mdownloader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAPP.getInstance().addActivity(this);
		setContentView(R.layout.activity_tushujiaocai);
		init();

		intent = getIntent();
		mCid = intent.getIntExtra("cid", 0);

		String msg = "";
		// Maps the category id to the title bar text; a missing extra (0) or any id without a case
		// leaves the title blank.
		switch (mCid) {
		case 135:
			msg = "幼儿资料";
			break;

		case 136:
			msg = "小学资料";
			break;

		case 137:
			msg = "中学资料";
			break;

		case 139:
			msg = "幼儿备考";
			break;

		case 140:
			msg = "小学备考";
			break;

		case 141:
			msg = "中学备考";
			break;

		default:
			break;
		}

		titlebar_title.setText(msg);

		// The adapter wraps mDatas itself, so getDatas only appends and then notifies.
		adapter = new TushujiaocaiAdapter(Tushujiaocai.this, mDatas);
		mListView.setAdapter(adapter);
		getDatas(mCid, mPage);

	}

	private void getDatas(int cid, int page) {

		AsyncHttpClient client = HttpClientUtil.getClient();

		// For example, cid 136 and page 2 request catid=136&page=2 under CommonUrl.
		String url = StaticClass.CommonUrl + "m=dbsource&c=tcall&a=get&catid="
				+ cid + "&page=" + page;
		// Each call builds its own dialog, and it is final so this request's callbacks dismiss the
		// same dialog they showed.
		final Dialog dialog = new Dialog(Tushujiaocai.this,
				R.style.DialogProgress);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_progress);
		TextView mmsg = (TextView) window.findViewById(R.id.progress_msg);
		mmsg.setText("正在加载...");

		// Not cancelable, so the list cannot be touched until onFinish dismisses the dialog.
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

					String jsonStr = new String(responseBody);
					JSONObject jsonObject = new JSONObject(jsonStr);
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");

					if (110000 == code) {
						JSONObject result = jsonObject.getJSONObject("result");
						JSONArray list = result.getJSONArray("list");
						if (list.length() > 0) {
							// mPage advances only when a page returned items, and before they are
							// read. After an empty page or a failed request, load-more asks for the
							// same page again; after an item that fails to read, for the next one.
							mPage++;
							for (int i = 0; i < list.length(); i++) {
								JSONObject object = list.getJSONObject(i);
								// Every key is read with get*, so a missing key throws
								// JSONException and stops the loop. Items already added stay.
								bean = new TushujiaocaiBean(object
										.getInt("id"), object
										.getString("title"), object
										.getString("description"), object
										.getString("preprice"), object
										.getString("orprice"), object
										.getString("thumb"), object
										.getString("tburl"), object
										.getString("url"));
								mDatas.add(bean);

							}
						}else{
							// An empty page keeps the existing rows and leaves mPage as it is.
							Toast.makeText(Tushujiaocai.this, "当前没有更多数据", Toast.LENGTH_LONG)
							.show();
						}
						

					} else {
						// A non-success code keeps the current rows and mPage unchanged and shows
						// the server's message.
						Toast.makeText(Tushujiaocai.this, message,
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					// A malformed body or item is only logged, and no message reaches the user.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(Tushujiaocai.this, "网络连接异常", Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
				// Runs after success or failure, so any rows appended before an error are drawn
				// too.
				adapter.notifyDataSetChanged();

			}

		});

	}

	private void init() {
		titlebar_back_bt = (Button) findViewById(R.id.titlebar_back_bt);
		titlebar_back_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tushujiaocai.this.finish();
			}
		});
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		mListView = (XListView) findViewById(R.id.tushujiaocai);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(Tushujiaocai.this);
	}

	/**
	 * Binds one TushujiaocaiBean per row of main_tushujiaocai_item through CommonAdapter's
	 * convert; a single ImageFetcher, given the ImageCache from ImageCache.getInstance, serves
	 * every row.
	 */
	public class TushujiaocaiAdapter extends
			CommonAdapter<TushujiaocaiBean> {

		private ImageWorker mImageLoader;

		public TushujiaocaiAdapter(Context mContext,
				List<TushujiaocaiBean> mdatas) {
			super(mContext, mdatas, R.layout.main_tushujiaocai_item);
			mImageLoader = new ImageFetcher(mContext);
			mImageLoader.setImageCache(ImageCache.getInstance(mContext));

		}

		@Override
		public void convert(ViewHolder holder,
				final TushujiaocaiBean bean) {
			TextView book_name = holder.getView(R.id.book_name);
			book_name.setText(bean.getTitle());

			TextView book_summary = holder.getView(R.id.book_summary);
			book_summary.setText(bean.getSummary());

			TextView book_price = holder.getView(R.id.book_price);
			book_price.setText("现价：￥" + bean.getPrice());

			TextView book_price_old = holder.getView(R.id.book_price_old);
			book_price_old.setText("原价：￥" + bean.getOldPrice());

			ImageView book_img = holder.getView(R.id.book_img);
			mImageLoader.loadImage(bean.getImgUrl(), book_img,
					R.drawable.default_img);

			Button readbook_bt = holder.getView(R.id.readbook_bt);
			// Listeners are set on every bind, replacing any set earlier on the same button, and
			// capture the final bean so a click opens that row's link.
			readbook_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Tushujiaocai.this,
							WebActivity.class);
					intent.putExtra("url", bean.getUrl());
					startActivity(intent);
				}
			});

			Button buybook_bt = holder.getView(R.id.buybook_bt);
			buybook_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Tushujiaocai.this,
							WebActivity.class);
					// The buy button opens the item's tburl, while the read button opens its url,
					// both in WebActivity.
					intent.putExtra("url", bean.getTburl());
					startActivity(intent);
				}
			});

		}

	}

	@Override
	public void onRefresh() {
		// The list is emptied and redrawn before page 1 is requested, so the refreshed page
		// replaces the old rows instead of following them.
		mDatas.clear();
		adapter.notifyDataSetChanged();
		mPage = 1;
		getDatas(mCid, mPage);
		// The pull header and footer stop as soon as the request is sent, not when it returns; the
		// progress dialog covers the actual load.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Requests mPage, which getDatas has already advanced past the last page that returned
		// items.
		getDatas(mCid, mPage);
		onLoad();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

}
