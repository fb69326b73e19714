/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics.MobclickAgent). Only the
 * member the game calls. There is no Umeng server here, so asking for the online parameters only logs
 * the request (tag "MobclickAgent").
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	public static void updateOnlineConfig(Context context) {
		Log.i("MobclickAgent", "updateOnlineConfig(" + context.getPackageName() + ")");
	}
}
