/*
 * Passes each message to android.util.Log at the matching level with the caller's tag. Only error
 * uses the fixed tag, and it also logs the throwable's stack trace.
 */
package com.music.star.player.utils;

import android.util.Log;

/**
 * Log output of the app, written through android.util.Log. error is called from catch blocks
 * everywhere, so none of these methods throws.
 */
public final class Logger {

	private static final String TAG = "star";

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * Logs a caught exception with its stack trace.
	 */
	public static void error(Throwable t) {
		Log.e(TAG, "exception", t);
	}
}
