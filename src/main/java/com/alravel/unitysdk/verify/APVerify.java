package com.alravel.unitysdk.verify;

import com.alravel.common.log.ALog;
import com.alravel.unitysdk.core.APYXCore;
import com.alravel.unitysdk.open.APToken;
import com.alravel.unitysdk.open.IUserListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanlavel.platform.AsyncHttpTask;

/**
 * Checks a channel's login result with the SDK server (auth_url of u_data). The server answers
 * {"state":200,"content":{"userID","sdkUserID","username","token"}} for a good login, or another
 * state with "msg".
 */
public class APVerify {

	public static void verify(String loginResult, int channelId, final IUserListener listener) {
		JSONObject userData = APYXCore.getUserData();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appID", userData.optString("u_appid"));
		params.put("channelID", channelId);
		params.put("extension", loginResult);
		String url = userData.optString("auth_url");
		new AsyncHttpTask().asyncHttpGetTask(APYXCore.getContext(), url, params, new AsyncHttpTask.HttpResponseListener() {
			@Override
			public void onSucceed(Object root) {
				JSONObject json;
				try {
					json = new JSONObject("" + root);
				} catch (JSONException e) {
					ALog.e("APVerify", "verify answer error: " + root, e);
					listener.onLoginFail(-1, "verify answer error");
					return;
				}
				int state = json.optInt("state", -1);
				JSONObject content = json.optJSONObject("content");
				if (state != 200 || content == null) {
					listener.onLoginFail(state, json.optString("msg"));
					return;
				}
				listener.onLoginSuccess(state, new APToken(content.optString("userID"), content.optString("sdkUserID"),
						content.optString("username"), content.optString("token")));
			}

			@Override
			public void onFailed(int status, String reason) {
				listener.onLoginFail(status, reason);
			}
		});
	}
}
