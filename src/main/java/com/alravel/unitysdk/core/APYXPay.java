/*
 * Runs a payment through the named plugin and turns its outcome into IPayListener calls. The
 * PayParams are turned into a map with SDKTools.toMap and sent as the "pay" action along with
 * APYXCore's config. When the plugin returns a PayResult, its order id is first reported to
 * analytics as paySuccess, and then the result goes to the listener with code 0. Every other
 * outcome, including a missing plugin or an exception from execute, reaches onPayFail with code 1.
 */
package com.alravel.unitysdk.core;

import android.content.Context;

import com.alravel.common.utils.SDKTools;
import com.alravel.unitysdk.open.IPayListener;
import com.alravel.unitysdk.open.PayParams;
import com.alravel.unitysdk.open.PayResult;
import com.alravel.unitysdk.plugin.APYXPlugin;
import com.alravel.unitysdk.plugin.APYXPluginCenter;
import com.alravel.unitysdk.plugin.APYXPluginError;
import com.alravel.unitysdk.plugin.APYXPluginExecutor;

import java.util.HashMap;

import org.json.JSONObject;

public class APYXPay {
	public static final void pay(final Context context, final String pluginName, PayParams payParam, final IPayListener listener) {
		APYXPlugin plugin = APYXPluginCenter.pluginWithName(pluginName);
		
		JSONObject config = APYXCore.getConfig();
		if(plugin != null){
			try {
				APYXPluginExecutor.execute(context, pluginName, "pay", SDKTools.toMap(payParam), config, new APYXPluginExecutor.executeCallback() {
					@Override
					public void onExecutionSuccess(Object resultData) {
						// A null result, or a result of any other type, counts as a failure even
						// though the plugin reported success.
						if(resultData != null && resultData instanceof PayResult) {
							PayResult result = (PayResult)resultData;
							HashMap dataMap = new HashMap();
							dataMap.put("orderId", result.getOrderID());
							APYXAnalytics.reportPaySuccess(context, dataMap);
							listener.onPaySuccess(0, result);
						}else {
							listener.onPayFail(1, "pay result is null or type is not PayResult");
						}
					}

					@Override
					public void onExecutionFailure(APYXPluginError error) {
						listener.onPayFail(1, error.toString());
					}
				});
			} catch (Exception e) {
				// If execute throws, the listener gets the failure.
				e.printStackTrace();
				listener.onPayFail(1, e.toString());
			}
		}
		else{
			listener.onPayFail(1, "plugin is null");
		}
	}
}
