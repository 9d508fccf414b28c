/*
 * The constructor takes a Context and send takes an action string; both bodies are empty.
 */
package com.music.star.player.utils;

import android.content.Context;

public class GoogleAnalyticsUtil {
	public GoogleAnalyticsUtil(Context context) {

	}

	public void send(String action) {
	}
}
