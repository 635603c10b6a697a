package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the push service's client, which cannot be had here: it takes the calls the app
 * makes and registers with no push server.
 */
public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

}
