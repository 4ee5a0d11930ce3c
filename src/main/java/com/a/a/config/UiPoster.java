/*
 * Static Handler poster; init must run on a Looper thread before any post.
 */
package com.a.a.config;

import android.os.Handler;

public final class UiPoster {
	private static volatile Handler handler;
	public static void init() {
		handler = new Handler();
	}

	public static void post(Runnable job) {
		handler.post(job);
	}
}
