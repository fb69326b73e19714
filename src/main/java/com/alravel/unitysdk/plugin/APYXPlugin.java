/*
 * Base class for plugins: subclasses supply the lifecycle hooks and their name, version and
 * category, and expose actions as methods taking a Context, a HashMap and an executeCallback.
 * isActionSupported and invokeAction find those methods by name through reflection, so an action
 * exists only if the concrete class itself declares it. invokeCallbackAction does the same for
 * methods taking a Context and a Callback.
 */
package com.alravel.unitysdk.plugin;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class APYXPlugin extends APYXPluginContent {

	public abstract void onCreate(Context context, JSONObject
			pluginParams);

	public abstract void onPause(Context context);

	public abstract void onResume(Context context);

	public abstract void onRestart(Context context);

	public abstract void onStart(Context context);

	public abstract void onStop(Context context);

	public abstract void onDestroy(Context context);

	public abstract int getVersion(Context context);

	public abstract String getName(Context context);

	public abstract String getCategory(Context context);

	/**
	 * Scans the whole array and keeps the last object whose name matches, or returns null if none
	 * matches; entries that are not objects are skipped.
	 */
	public JSONObject getPluginParams(String name, JSONArray jarr) {
		JSONObject params = null;
		for (int i = 0; i < jarr.length(); i++) {
			JSONObject jsonObj = jarr.optJSONObject(i);
			if (jsonObj != null && name.equals(jsonObj.optString("name"))) {
				params = jsonObj;

			}
		}
		return params;
	}

	public boolean isActionSupported(String actionName) {

		if (TextUtils.isEmpty(actionName)) {
			return false;
		}
		try {
			// getDeclaredMethod sees only methods declared on the runtime class, not inherited
			// ones, and any lookup failure counts as unsupported.
			Method method = this.getClass().getDeclaredMethod(actionName,
					Context.class, HashMap.class,
					APYXPluginExecutor.executeCallback.class);
			return method != null;
		} catch (Exception e) {

		}
		return false;
	}

	final Object invokeAction(Context context, String actionName,
			HashMap params, APYXPluginExecutor.executeCallback callback) {
		Object result = null;
		try {
			Method method = this.getClass().getDeclaredMethod(actionName,
					Context.class, HashMap.class,
					APYXPluginExecutor.executeCallback.class);
			// A missing method and an exception thrown by the action itself both land here, are
			// reported to the callback as an action-not-found error, and leave the result null.
			result = method.invoke(this, context, params, callback);
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onExecutionFailure(APYXPluginError
						.actionNotFoundError(actionName));
			}
		}
		return result;
	}

	final Object invokeCallbackAction(Context context, String actionName,
			APYXPluginExecutor.Callback callback) {
		Object result = null;
		try {
			Method method = this.getClass().getDeclaredMethod(actionName,
					Context.class, APYXPluginExecutor.Callback.class);
			result = method.invoke(this, context, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
