package com.alravel.common.log;

import android.content.Context;
import android.util.Log;

/**
 * SDK log over android.util.Log. A null message is logged as the text "null", since Log refuses
 * null messages.
 */
public class ALog {

	private static Context context;

	public static void setContext(Context context) {
		ALog.context = context;
	}

	public static void d(String tag, String msg) {
		Log.d(tag, "" + msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, "" + msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, "" + msg, tr);
	}
}
