/*
 * A scrollable row of text tabs for a ViewPager. setViewPager builds one tab per adapter page from
 * its page title, and a tap on a tab switches the pager. It also listens for page changes so that
 * selectTab can mark the current tab and scroll to it. The pager must already have its adapter
 * when setViewPager is called.
 */
package com.brilerio.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout mTabs;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Filling the viewport, together with each tab's weight of 1, lets a few tabs share the
		// full width, while many tabs overflow and scroll.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		mTabs = new LinearLayout(context);
		mTabs.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(final ViewPager pager) {
		// Clearing first means a second call rebuilds the tabs instead of adding to them.
		mTabs.removeAllViews();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			mTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Marks the starting page at once, since onPageSelected only fires on later changes.
		selectTab(pager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			TextView tab = (TextView) mTabs.getChildAt(i);
			tab.setTextColor(i == position ? Color.WHITE : Color.DKGRAY);
			tab.setBackgroundColor(i == position ? 0xFF3A8EE6 : Color.TRANSPARENT);
		}
		// A position with no tab gives null and skips the scroll. Otherwise, scrolling to the
		// tab's left edge puts it at the start of the strip when the row is long enough.
		View current = mTabs.getChildAt(position);
		if (current != null) {
			smoothScrollTo(current.getLeft(), 0);
		}
	}
}
