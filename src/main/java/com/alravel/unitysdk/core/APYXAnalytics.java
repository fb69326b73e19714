/*
 * Sends analytics events through the first plugin registered under the "analytics" category. Each
 * public report method passes a fixed action name to executeAction. executeAction takes that first
 * plugin's name, looks it up again by name in the plugin center, and hands the action, the
 * caller's data and APYXCore's config to the plugin executor. Only reportAnalytics can take a
 * result callback; the others pass null, so their failures appear only in the log.
 */
package com.alravel.unitysdk.core;

import android.content.Context;

import com.alravel.common.log.ALog;
import com.alravel.unitysdk.plugin.APYXPlugin;
import com.alravel.unitysdk.plugin.APYXPluginCenter;
import com.alravel.unitysdk.plugin.APYXPluginError;
import com.alravel.unitysdk.plugin.APYXPluginExecutor;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class APYXAnalytics {
	public final static ArrayList<APYXPlugin> getAnalyticsPlugins(Context context){
		return APYXPluginCenter.pluginsWithCategory(context, "analytics");
	}
	
	private final static void executeAction(String action, Context context, HashMap data, final APYXPluginExecutor.executeCallback cb){
		ArrayList<APYXPlugin> plugins = getAnalyticsPlugins(context);
		// A null or empty list, or a null first entry, ends the call with only a log line, and the
		// callback is not told.
		if(plugins==null||plugins.isEmpty()||plugins.size()<=0||plugins.get(0)==null){
			ALog.e("APYXAnalytics", "find plugin error: analytics can not find "+plugins);
			return;
		}
		
		String pluginName = plugins.get(0).getName(context);
		APYXPlugin namedPlugin = APYXPluginCenter.pluginWithName(pluginName);
		JSONObject config = APYXCore.getConfig();
		if(namedPlugin!=null){
			APYXPluginExecutor.execute(context, pluginName, action, data, config, cb);
		}
		else{
			// With a callback, the failure goes to it and nothing is logged; without one, only the
			// error log is written.
			if(cb!=null){
				cb.onExecutionFailure(APYXPluginError.pluginNotFoundError(context));
				return;
			}
			ALog.e("APYXAnalytics", "can not find analytics plugin!!!");
		}
	}
	
	public final static void reportAnalytics(Context context, HashMap data, final APYXPluginExecutor.executeCallback cb){
		executeAction("analytics", context, data, cb);
		
	}
	
	public final static void reportLogin(Context context, HashMap data){
		executeAction("login", context, data, null);
	}
	
	public final static void reportPayRequest(Context context, HashMap data){
		executeAction("payRequest", context, data, null);
	}
	
	public final static void reportPaySuccess(Context context, HashMap data){
		executeAction("paySuccess", context, data, null);
	}
	
}
