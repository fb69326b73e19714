/*
 * Stand-in for the Umeng game analytics SDK (com.umeng.analytics.game.UMGameAgent), with only the
 * members the game calls. Nothing is sent anywhere: each call is logged with its values under the tag
 * "UMGameAgent" as "name(value1,value2,...)", e.g. "pay(6.0,60.0,1)", so a run shows what the game
 * reported. It keeps nothing.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class UMGameAgent {
	public static final String TAG = "UMGameAgent";

	private static void report(String name, Object... values) {
		StringBuilder sb = new StringBuilder(name).append('(');
		for (int i = 0; i < values.length; i++) {
			if (i > 0) sb.append(',');
			sb.append(values[i]);
		}
		Log.i(TAG, sb.append(')').toString());
	}

	/**
	 * The flag changes nothing here, while in Umeng it turns the SDK's own debug logging on or
	 * off; here the call is only logged like the others.
	 */
	public static void setDebugMode(boolean debug) { report("setDebugMode", debug); }

	public static void init(Context context) { report("init", context.getPackageName()); }

	public static void setPlayerLevel(int level) { report("setPlayerLevel", level); }

	public static void setPlayerInfo(String userId, int age, int sex, String platform) {
		report("setPlayerInfo", userId, age, sex, platform);
	}

	public static void pay(double cash, double coin, int source) { report("pay", cash, coin, source); }

	public static void pay(double cash, String item, int amount, double price, int source) {
		report("pay", cash, item, amount, price, source);
	}

	public static void bonus(double coin, int trigger) { report("bonus", coin, trigger); }

	public static void bonus(String item, int amount, double price, int trigger) {
		report("bonus", item, amount, price, trigger);
	}

	public static void buy(String item, int amount, double price) { report("buy", item, amount, price); }

	public static void use(String item, int amount, double price) { report("use", item, amount, price); }

	public static void startLevel(String level) { report("startLevel", level); }

	public static void finishLevel(String level) { report("finishLevel", level); }

	public static void failLevel(String level) { report("failLevel", level); }

	public static void onProfileSignIn(String uid) { report("onProfileSignIn", uid); }

	public static void onProfileSignIn(String provider, String uid) { report("onProfileSignIn", provider, uid); }

	public static void onProfileSignOff() { report("onProfileSignOff"); }

	public static void onEvent(Context context, String eventId) { report("onEvent", eventId); }

	public static void onEvent(Context context, String eventId, String label) { report("onEvent", eventId, label); }

	public static void onEvent(Context context, String eventId, Map<String, String> values) {
		report("onEvent", eventId, values);
	}

	public static void onEventBegin(Context context, String eventId) { report("onEventBegin", eventId); }

	public static void onEventBegin(Context context, String eventId, String label) {
		report("onEventBegin", eventId, label);
	}

	public static void onEventEnd(Context context, String eventId) { report("onEventEnd", eventId); }

	public static void onEventEnd(Context context, String eventId, String label) {
		report("onEventEnd", eventId, label);
	}

	/**
	 * Umeng times each session from the pair of onResume and onPause calls; here only the
	 * context's class name is logged, and no session length is measured.
	 */
	public static void onPause(Context context) { report("onPause", context.getClass().getSimpleName()); }

	public static void onResume(Context context) { report("onResume", context.getClass().getSimpleName()); }
}
