/*
 * Runs user actions through plugins looked up by name in APYXPluginCenter and executed by
 * APYXPluginExecutor. Init and the three login paths send APYXCore's user data to the plugin,
 * while the other actions send the full config. In the login paths, the plugin's String result
 * goes to APVerify with the plugin's channel id. A verified token is then stored in currentToken,
 * handed to the caller and reported to analytics. currentToken is shared static state that
 * APYXCore.getToken reads.
 */
package com.alravel.unitysdk.core;

import android.content.Context;

import com.alravel.common.log.ALog;
import com.alravel.unitysdk.open.APToken;
import com.alravel.unitysdk.open.IInitListener;
import com.alravel.unitysdk.open.IUserExtraCallback;
import com.alravel.unitysdk.open.IUserListener;
import com.alravel.unitysdk.open.UserExtraData;
import com.alravel.unitysdk.plugin.APYXPlugin;
import com.alravel.unitysdk.plugin.APYXPluginCenter;
import com.alravel.unitysdk.plugin.APYXPluginError;
import com.alravel.unitysdk.plugin.APYXPluginExecutor;
import com.alravel.unitysdk.verify.APVerify;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class APYXUser {
    /**
     * Replaced on each verified login from any of the three login paths; it stays null until the
     * first one, and nothing here clears it.
     */
    private static APToken currentToken = null;

	public static final void init(Context context, String pluginName, HashMap<String, Object> paramsMap, final IInitListener listener){
		
		APYXPlugin plugin = APYXPluginCenter.pluginWithName(pluginName);
		
		// Init gets the "u_data" object, not the full config.
		final JSONObject userData = APYXCore.getUserData();
		if(plugin != null){
			APYXPluginExecutor.execute(context, pluginName, "init", paramsMap, userData,
					new APYXPluginExecutor.executeCallback() {
				@Override
				public void onExecutionSuccess(Object resultData) {
					listener.onSuccess();
				}

				@Override
				public void onExecutionFailure(APYXPluginError error) {
					listener.onFail(error.code, error.toString());
				}
			});
		}
	}
	public static final void login(final Context context, final String pluginName, HashMap<String, Object> paramsMap, final IUserListener listener){
		
		APYXPlugin plugin = APYXPluginCenter.pluginWithName(pluginName);
		
		final JSONObject userData = APYXCore.getUserData();
		if(plugin != null){
			APYXPluginExecutor.execute(context, pluginName, "login", paramsMap, userData, new APYXPluginExecutor.executeCallback() {
				@Override
				public void onExecutionSuccess(Object resultData) {
					// The plugin must return a String. It is verified with the channel id of this
					// plugin's entry in the plugin list: for example, {"name":"X","channelid":5}
					// gives 5 for plugin X, and -1 is used when no entry matches.
					if(resultData!=null&&resultData instanceof String){
						String loginResult = (String)resultData;
						final int channelid = getChannelId(pluginName);
						APVerify.verify(loginResult, channelid, new IUserListener(){

							@Override
							public void onLoginSuccess(int status, APToken token) {
                                // The token is stored before the caller is told, so getToken
                                // inside onLoginSuccess already returns it; the analytics report
                                // is sent only after the caller returns.
                                currentToken = token;
                                listener.onLoginSuccess(status, currentToken);
								
								// Values are sent as strings, so channel 5 becomes "5"; a missing
								// u_appid becomes an empty string through optString.
								HashMap dataMap = new HashMap();
								dataMap.put("appID", ""+userData.optString("u_appid"));
								dataMap.put("channelID", ""+channelid);
								dataMap.put("userID", ""+token.getSdkUserID());
								APYXAnalytics.reportLogin(context, dataMap);
							}

							@Override
							public void onLoginFail(int status, String msg) {
								listener.onLoginFail(status, msg);
								
							}
							
						});
					}
					else{
						// Any result that is not a String fails with code 1, and no verification
						// is attempted.
						listener.onLoginFail(1, "auth error,result data is null or not string");
						
						ALog.e("APYXUser", "resultdata is null or not string,pls check the plugin "+pluginName);
					}
				}

				@Override
				public void onExecutionFailure(APYXPluginError error) {
					listener.onLoginFail(1, error.toString());
				}
			});
		}
		else{
			listener.onLoginFail(1, "plugin null, type is "+pluginName);
		}
		
	}
	/**
	 * Same flow as login, but runs the plugin's "switchLogin" action.
	 */
	public static final void switchLogin(final Context context, final String pluginName, HashMap<String, Object> paramsMap, final IUserListener listener){
		
		APYXPlugin plugin = APYXPluginCenter.pluginWithName(pluginName);
		
		final JSONObject userData = APYXCore.getUserData();
		if(plugin != null){
			APYXPluginExecutor.execute(context, pluginName, "switchLogin", paramsMap, userData, new APYXPluginExecutor.executeCallback() {
				@Override
				public void onExecutionSuccess(Object resultData) {
					if(resultData!=null&&resultData instanceof String){
						String loginResult = (String)resultData;
						final int channelid = getChannelId(pluginName);
						APVerify.verify(loginResult, channelid, new IUserListener(){

							@Override
							public void onLoginSuccess(int status, APToken token) {
                                currentToken = token;
                                listener.onLoginSuccess(status, currentToken);
								
								HashMap dataMap = new HashMap();
								dataMap.put("appID", ""+userData.optString("u_appid"));
								dataMap.put("channelID", ""+channelid);
								dataMap.put("userID", ""+token.getSdkUserID());
								APYXAnalytics.reportLogin(context, dataMap);
							}

							@Override
							public void onLoginFail(int status, String msg) {
								listener.onLoginFail(status, msg);
								
							}
							
						});
					}
					else{
						listener.onLoginFail(1, "auth error,result data is null or not string");
						
						ALog.e("APYXUser", "resultdata is null or not string,pls check the plugin "+pluginName);
					}
				}

				@Override
				public void onExecutionFailure(APYXPluginError error) {
					listener.onLoginFail(1, error.toString());
				}
			});
		}
		else{
			listener.onLoginFail(1, "plugin null, type is "+pluginName);
		}
		
	}
	
	
	/**
	 * Takes no plugin name. It uses the first plugin the plugin center returns for the
	 * "silenceLogin" action under "def_channel", then follows the same verify-and-report flow as
	 * login.
	 */
	public static final void silenceLogin(final Context context, HashMap<String, Object> paramsMap, final IUserListener listener){
		ArrayList<APYXPlugin> pluginList = APYXPluginCenter.pluginsWithAction(context, "silenceLogin",
				"def_channel");
		if(pluginList == null||pluginList.isEmpty()){
			listener.onLoginFail(1, "can not find def_channel");
			return;
		}
		APYXPlugin plugin = pluginList.get(0);
		final JSONObject userData = APYXCore.getUserData();
		if(plugin != null){
			final String pluginName = plugin.getName(context);
			APYXPluginExecutor.execute(context, pluginName, "silenceLogin", paramsMap, userData, new APYXPluginExecutor.executeCallback() {
				@Override
				public void onExecutionSuccess(Object resultData) {
					if(resultData!=null&&resultData instanceof String){
						String loginResult = (String)resultData;
						final int channelid = getChannelId(pluginName);
						APVerify.verify(loginResult, channelid, new IUserListener(){

							@Override
							public void onLoginSuccess(int status, APToken token) {
                                currentToken = token;
								listener.onLoginSuccess(status, currentToken);
								
								HashMap dataMap = new HashMap();
								dataMap.put("appID", ""+userData.optString("u_appid"));
								dataMap.put("channelID", ""+channelid);
								dataMap.put("userID", ""+token.getSdkUserID());
								APYXAnalytics.reportLogin(context, dataMap);
							}

							@Override
							public void onLoginFail(int status, String msg) {
								listener.onLoginFail(status, msg);
								
							}
							
						});
					}
					else{
						listener.onLoginFail(1, "auth error,result data is null or not string");
						
						ALog.e("APYXUser", "resultdata is null or not string,pls check the plugin heishi");
					}
				}

				@Override
				public void onExecutionFailure(APYXPluginError error) {
					listener.onLoginFail(1, error.toString());
				}
			});
		}
		else{
			listener.onLoginFail(1, "plugin null");
		}
	}
	
	/**
	 * logout and gameExit send the whole config and leave result handling to cb. cb must not be
	 * null, because a missing plugin is reported on it.
	 */
	public static final void logout(Context context, String pluginName, HashMap<String, Object> paramsMap, APYXPluginExecutor.executeCallback cb){
		APYXPlugin plugin = APYXPluginCenter.pluginWithName(pluginName);
		if(plugin != null){
			JSONObject config = APYXCore.getConfig();
			APYXPluginExecutor.execute(context, pluginName, "logout", paramsMap, config, cb);
		}
		else{
			cb.onExecutionFailure(APYXPluginError.pluginNotFoundError(context));
		}
		
	}
	
	public final static void gameExit(Context context, String pluginName, HashMap<String, Object> paramsMap, APYXPluginExecutor.executeCallback cb){
		APYXPlugin plugin = APYXPluginCenter.pluginWithName(pluginName);
		if(plugin != null){
			JSONObject config = APYXCore.getConfig();
			APYXPluginExecutor.execute(context, pluginName, "gameExit", paramsMap, config, cb);
		}
		else{
			cb.onExecutionFailure(APYXPluginError.pluginNotFoundError(context));
		}
		
	}

	/**
	 * 上报数据
	 * @param context
	 * @param pluginName
	 * @param extraData
	 * @param listener
	 */
	public final static void submitExtraData(Context context, String pluginName, UserExtraData extraData, final IUserExtraCallback listener){
		APYXPlugin plugin = APYXPluginCenter.pluginWithName(pluginName);
		if(plugin != null){
			JSONObject config = APYXCore.getConfig();
			// extraData must not be null. The listener gets 1 on success and 0 on failure or when
			// the plugin is missing.
			APYXPluginExecutor.execute(context, pluginName, "submitExtraData", extraData.toMap(), config, new APYXPluginExecutor.executeCallback() {
				@Override
				public void onExecutionSuccess(Object resultData) {
					listener.onUserExtraCallback(1);
				}

				@Override
				public void onExecutionFailure(APYXPluginError error) {
					listener.onUserExtraCallback(0);
				}
			});
		}else {
			listener.onUserExtraCallback(0);
		}

	}
	
	/**
	 * Registers a callback through the executor's setCallback instead of running an action; with
	 * no such plugin, nothing is registered and the listener is not called.
	 */
	public final static void setCallback(Context context, String pluginName, APYXPluginExecutor.Callback listener){
		APYXPlugin plugin = APYXPluginCenter.pluginWithName(pluginName);
		if(plugin != null){
			JSONObject config = APYXCore.getConfig();
			APYXPluginExecutor.setCallback(context, pluginName, "setCallback", config, listener);
		}
	}
	
    /**
     * Needs APYXCore's plugins array, which attachBaseContext sets. The loop scans every entry
     * without stopping, so with duplicate names the last entry's channelid wins, and an entry
     * without channelid gives 0 through optInt.
     */
    private static int getChannelId(String name){
        JSONArray plugins =  APYXCore.getPlugins();
        int channelid = -1;
        for(int i = 0; i < plugins.length(); i++){
            JSONObject obj = plugins.optJSONObject(i);
            if(name.equals(obj.optString("name"))){
                channelid = obj.optInt("channelid");
            }
        }
        return channelid;
    }

    public static APToken getToken() {
        return currentToken;
    }
}
