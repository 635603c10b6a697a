/*
 * Static logging helpers with error, debug, info and warning overloads that take a tag, a message
 * and an optional Throwable.
 */
package com.brilerio.img.util;

public class LogUtil {
	@SuppressWarnings("unused")
	private static final String TAG = "Cache_Log";
	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;

	/**
	 * Every method in this class has an empty body, so callers can log freely and each call is
	 * dropped without output.
	 */
	public static void e(String tag, String err) {
	}

	public static void e(String tag, String debug, Throwable e) {
	}

	public static void e(String msg) {
	}

	public static void d(String tag, String debug) {
	}

	public static void d(String tag, String debug, Throwable e) {
	}

	public static void d(String msg) {
	}

	public static void i(String tag, String info) {
	}

	public static void i(String tag, String debug, Throwable e) {
	}

	public static void i(String msg) {
	}

	public static void w(String tag, String info) {
	}

	public static void w(String tag, String debug, Throwable e) {
	}

	public static void w(String msg) {
	}

	public static void logException(Throwable e) {
	}

}
