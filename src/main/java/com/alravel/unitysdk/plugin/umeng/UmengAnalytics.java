package com.alravel.unitysdk.plugin.umeng;

import android.content.Context;

import com.alravel.unitysdk.plugin.APYXPluginAnalytics;
import com.alravel.unitysdk.plugin.APYXPluginExecutor;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 友盟统计插件
 * <p><b>描述：</b>
 * <pre>
 *     把 SDK 的统计动作（登录、自定义事件、下单、支付成功）交给友盟游戏统计 UMGameAgent
 * </pre>
 * Sessions are not counted here: the game's activity calls UMGameAgent.onResume/onPause itself.
 */
public class UmengAnalytics extends APYXPluginAnalytics {

	@Override
	public void onCreate(Context context, JSONObject pluginParams) {

	}

	/**
	 * data: appID, channelID, userID. The channel is the sign-in provider.
	 */
	@Override
	public void login(Context context, HashMap jsonData, APYXPluginExecutor.executeCallback execCallback) {
		UMGameAgent.onProfileSignIn("" + jsonData.get("channelID"), "" + jsonData.get("userID"));
		APYXPluginExecutor.dispatchExecutionSuccess(execCallback, null);
	}

	/**
	 * data: evenId (the spelling APYXUnitySDK.analytics uses).
	 */
	@Override
	public void analytics(Context context, HashMap jsonData, APYXPluginExecutor.executeCallback execCallback) {
		UMGameAgent.onEvent(context, "" + jsonData.get("evenId"));
		APYXPluginExecutor.dispatchExecutionSuccess(execCallback, null);
	}

	@Override
	public void payRequest(Context context, HashMap jsonData, APYXPluginExecutor.executeCallback execCallback) {
		onOrderEvent(context, "payRequest", jsonData);
		APYXPluginExecutor.dispatchExecutionSuccess(execCallback, null);
	}

	@Override
	public void paySuccess(Context context, HashMap jsonData, APYXPluginExecutor.executeCallback execCallback) {
		onOrderEvent(context, "paySuccess", jsonData);
		APYXPluginExecutor.dispatchExecutionSuccess(execCallback, null);
	}

	/**
	 * data: orderId.
	 */
	private void onOrderEvent(Context context, String eventId, HashMap jsonData) {
		HashMap<String, String> value = new HashMap<String, String>();
		value.put("orderId", "" + jsonData.get("orderId"));
		UMGameAgent.onEvent(context, eventId, value);
	}

	@Override
	public void onPause(Context context) {

	}

	@Override
	public void onResume(Context context) {

	}

	@Override
	public void onRestart(Context context) {

	}

	@Override
	public void onStart(Context context) {

	}

	@Override
	public void onStop(Context context) {

	}

	@Override
	public void onDestroy(Context context) {

	}

	@Override
	public int getVersion(Context context) {
		return 1;
	}

	@Override
	public String getName(Context context) {
		return "umeng";
	}

	@Override
	public String getCategory(Context context) {
		return "analytics";
	}
}
