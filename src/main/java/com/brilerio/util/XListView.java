/*
 * A ListView with a pull-down refresh header and a tap-to-load footer. Dragging down at the top
 * grows the header; releasing past mRefreshHeight enters refreshing and calls onRefresh, and the
 * header stays open until stopRefresh. Tapping the footer, once shown, calls onLoadMore, and
 * stopLoadMore restores its text. The listener has to call stopRefresh, because further drags are
 * ignored while refreshing.
 */
package com.brilerio.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private TextView mHeaderText;
	private TextView mFooterText;
	private boolean mPullRefresh = true;
	private boolean mRefreshing;
	private String mRefreshTime;
	/**
	 * -1 marks that no gesture is in progress; the first event after that seeds it.
	 */
	private float mLastY = -1;
	private int mHeaderHeight;
	private int mRefreshHeight;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 60 density-independent pixels; at density 2 the header must reach 120 pixels to trigger
		// a refresh.
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);

		LinearLayout header = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		// Starts at height 0, so the header stays invisible until a drag.
		header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so it takes no focus or clicks as a list item.
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		// A quarter of the refresh height above and below, which is 15 dp on each side.
		mFooterText.setPadding(0, mRefreshHeight / 4, 0, mRefreshHeight / 4);
		mFooterText.setText("查看更多");
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mFooterText.setText("正在加载...");
					mListener.onLoadMore();
				}
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mFooterText.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
		updateHeaderText();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header follows the finger only at the top of the list and only while not
			// refreshing. Once open, it also follows upward drags so it can shrink.
			if (mPullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || deltaY > 0)) {
				// Half the finger movement: a 100-pixel drag grows the header by 50 pixels, so a
				// 120-pixel threshold needs 240 pixels of drag.
				setHeaderHeight(mHeaderHeight + (int) (deltaY / 2));
				setSelection(0);
			}
			break;
		// Any other action, such as up or cancel, ends the gesture. Past the threshold with a
		// listener set, it starts a refresh and settles at the threshold height; otherwise the
		// header collapses.
		default:
			mLastY = -1;
			if (!mRefreshing) {
				if (mPullRefresh && mHeaderHeight >= mRefreshHeight && mListener != null) {
					mRefreshing = true;
					setHeaderHeight(mRefreshHeight);
					mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		// Negative heights become 0, so dragging up past closed stops at closed.
		mHeaderHeight = Math.max(height, 0);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
		params.height = mHeaderHeight;
		mHeaderText.setLayoutParams(params);
		updateHeaderText();
	}

	private void updateHeaderText() {
		String state;
		if (mRefreshing) {
			state = "正在刷新...";
		} else if (mHeaderHeight >= mRefreshHeight) {
			state = "松开刷新";
		} else {
			state = "下拉刷新";
		}
		if (mRefreshTime != null) {
			state += "\n最近更新：" + mRefreshTime;
		}
		mHeaderText.setText(state);
	}
}
