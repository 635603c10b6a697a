/*
 * A small red oval label placed over the top-right corner of another view; it starts hidden, and
 * show and hide toggle it. The constructor moves the target into a new FrameLayout that takes the
 * target's place, index and layout params in its parent, then adds the badge on top.
 */
package com.brilerio.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	private final GradientDrawable mBackground = new GradientDrawable();

	public BadgeView(Context context, View target) {
		super(context);
		// Ten density-independent pixels. At density 2 this gives a 20-pixel minimum size, a
		// 10-pixel top margin and a 20-pixel right margin.
		int size = (int) (10 * getResources().getDisplayMetrics().density);
		mBackground.setShape(GradientDrawable.OVAL);
		mBackground.setColor(Color.RED);
		setBackground(mBackground);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setMinWidth(size);
		setMinHeight(size);
		setVisibility(View.GONE);

		// The target must already have a ViewGroup parent, so the badge can only be built once the
		// target is in a layout.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, params);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT);
		badgeParams.setMargins(0, size / 2, size, 0);
		container.addView(this, badgeParams);
	}

	public void setBadgeBackgroundColor(int color) {
		mBackground.setColor(color);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
