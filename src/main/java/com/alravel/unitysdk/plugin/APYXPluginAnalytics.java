/*
 * Plugin base for analytics providers; its four abstract methods match the action signature that
 * APYXPlugin looks up by reflection, so the concrete overrides can be invoked by name.
 */
package com.alravel.unitysdk.plugin;

import android.content.Context;

import java.util.HashMap;

public abstract class APYXPluginAnalytics extends APYXPlugin {

	public abstract void login(Context context,HashMap jsonData,
			APYXPluginExecutor.executeCallback execCallback);

    public abstract void analytics(Context context,HashMap jsonData,
			APYXPluginExecutor.executeCallback execCallback);
	
	public abstract void payRequest(Context context,HashMap jsonData,
			APYXPluginExecutor.executeCallback execCallback);
   
	public abstract void paySuccess(Context context,HashMap jsonData,
			APYXPluginExecutor.executeCallback execCallback);
}
