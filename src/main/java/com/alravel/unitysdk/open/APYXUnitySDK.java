/*
 * A static entry point the game calls for initialization, activity lifecycle, login, payment,
 * logout, exit and data reporting, with every method delegating to APYXCore. Login, switch login
 * and pay hand APYXCore a new listener that relays each result unchanged to the caller's listener,
 * so that listener must be non-null by the time a result arrives. Methods without a context
 * argument use the context APYXCore currently holds.
 */
package com.alravel.unitysdk.open;

import android.app.Application;
import android.content.Context;

import com.alravel.common.log.ALog;
import com.alravel.unitysdk.core.APYXCore;

import java.util.HashMap;

import org.json.JSONObject;

public class APYXUnitySDK {
	public static final String TAG = "APYXUnitySDK";

	/**
	 * Only hands the callback to APYXCore.logout; the logout method further down goes through
	 * logoutWithListener instead.
	 */
	public static void setLogoutCallback(final ILogoutCallback callback) {
		APYXCore.logout(callback);
	}

	public static void init(Context activity, final IInitListener listener) {
		APYXCore.init(activity, listener);
	}

	public static void onPause() {
		APYXCore.onPause();
	}

	public static void onResume() {
		APYXCore.onResume();
	}

	public static void onDestroy() {
		APYXCore.onDestroy();
	}

	public static void onRestart() {
		APYXCore.onRestart();
	}

	public static void onStop() {
		APYXCore.onStop();
	}

	public static void onStart() {
		APYXCore.onStart();
	}

	public static void login(final IUserListener listener) {
		APYXCore.login(APYXCore.getContext(), null, new IUserListener() {
			@Override
			public void onLoginSuccess(int state, APToken result) {
				listener.onLoginSuccess(state, result);
			}

			@Override
			public void onLoginFail(int state, String msg) {
				listener.onLoginFail(state, msg);
			}
		});
	}

	public static void switchLogin(final IUserListener listener) {
		APYXCore.switchLogin(APYXCore.getContext(), null, new IUserListener() {
			@Override
			public void onLoginSuccess(int state, APToken result) {
				listener.onLoginSuccess(state, result);
			}

			@Override
			public void onLoginFail(int state, String msg) {
				listener.onLoginFail(state, msg);
			}
		});
	}

	public static void pay(PayParams payParams, final IPayListener listener) {
		ALog.d(TAG, "the pointId is " + payParams);
		APYXCore.pay(payParams, new IPayListener() {
			@Override
			public void onPayFail(int state, String msg) {
				listener.onPayFail(state, msg);
			}

			@Override
			public void onPaySuccess(int state, PayResult payRst) {
				listener.onPaySuccess(state, payRst);
			}
		});
	}

	public static void logout(final ILogoutListener listener) {
		APYXCore.logoutWithListener(APYXCore.getContext(), listener);
	}

	public static void gameExit(final IGameExitListener listener) {
		APYXCore.exitGame(APYXCore.getContext(), listener);
	}

	public static void submitExtraData(UserExtraData data, IUserExtraCallback callback) {
		APYXCore.submitExtraData(data, callback);
	}

	public static void analytics(String eventId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The event id goes into a one-entry map under the key "evenId", spelled exactly so, which
		// the receiving side must match; setCallback gets null as its second argument.
		params.put("evenId", eventId);
		APYXCore.setCallback(params, null);
	}

	public static APToken getToken() {
		return APYXCore.getToken();
	}

	public static String getAppKey() {
		// optString gives an empty string when the key is absent, but a null user data object
		// would throw a NullPointerException.
		String appKey = "u_appkey";
		JSONObject data = APYXCore.getUserData();
		return data.optString(appKey);
	}

	public static Application getApplication() {
		return APYXCore.getApplication();
	}
}
