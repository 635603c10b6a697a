package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service's agent, which cannot be had here: it takes the calls the
 * app makes and records nothing remote.
 */
public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

}
