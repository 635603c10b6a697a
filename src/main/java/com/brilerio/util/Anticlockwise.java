/*
 * Shows a countdown as minutes and seconds. initTime sets the total, and onResume starts a
 * one-second tick that decrements and redraws; at zero the tick stops and calls the listener.
 * onPause, stop and detaching from the window remove the pending tick, and reStart sets the count
 * back to the total and runs again.
 */
package com.brilerio.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

public class Anticlockwise extends Chronometer {

	public interface OnTimeCompleteListener {
		void onTimeComplete();
	}

	public boolean isRun;
	private long mTotalSeconds;
	private long mSecondsLeft;
	private OnTimeCompleteListener mListener;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mSecondsLeft--;
			updateTime();
			// For 90 seconds the text goes 01:30, 01:29 and so on down to 00:00, after which no
			// further tick is posted.
			if (mSecondsLeft <= 0) {
				isRun = false;
				if (mListener != null) {
					mListener.onTimeComplete();
				}
			} else {
				postDelayed(this, 1000);
			}
		}
	};

	public Anticlockwise(Context context) {
		super(context);
	}

	public Anticlockwise(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
		mListener = listener;
	}

	public void initTime(long seconds) {
		mTotalSeconds = seconds;
		mSecondsLeft = seconds;
		updateTime();
	}

	public void reStart() {
		mSecondsLeft = mTotalSeconds;
		updateTime();
		removeCallbacks(mTick);
		isRun = false;
		onResume();
	}

	public void onPause() {
		removeCallbacks(mTick);
		isRun = false;
	}

	public void onResume() {
		// The isRun check keeps a second call from posting a second tick, which would count two
		// seconds per second.
		if (!isRun && mSecondsLeft > 0) {
			isRun = true;
			postDelayed(mTick, 1000);
		}
	}

	@Override
	public void stop() {
		super.stop();
		removeCallbacks(mTick);
		isRun = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stop();
	}

	private void updateTime() {
		setText(String.format("%02d:%02d", mSecondsLeft / 60, mSecondsLeft % 60));
	}
}
