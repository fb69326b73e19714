package com.alravel.unitysdk.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 插件方法执行器
 * <p><b>描述：</b>
 * <pre>
 *     代理执行 APYX PLUGIN 插件方法
 * </pre>
 */
public class APYXPluginExecutor {

	/**
	 * <p>方法回调接口<b>
	 * @see APYXPluginExecutor#dispatchExecutionSuccess(executeCallback, Object)
	 * @see APYXPluginExecutor#dispatchExecutionFailure(executeCallback, APYXPluginError)
	 */
	public interface executeCallback {
		/**
		 * 操作执行成功回调
		 * @param obj 执行操作是的返回值
		 */
		void onExecutionSuccess(Object obj);

		/**
		 * 操作执行失败回调
		 * @param error 操作执行错误信息
		 */
		void onExecutionFailure(APYXPluginError error);
	}

	public interface Callback {
		void onCallback(Object object);
	}

	/**
	 * Bound to the main looper, so posted callbacks run on the main thread whichever thread first
	 * initializes this class.
	 */
	private static final Handler callbackHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// what is 0 for success and 1 for failure. "obj" is absent when the result was null,
			// so the callback then receives null.
			switch (msg.what) {
				case 0: //onSuccess
					((executeCallback) ((Hashtable) msg.obj).get("callback")).onExecutionSuccess(((Hashtable) msg.obj).get("obj"));
					break;
				case 1: //onFailure
					((executeCallback) ((Hashtable) msg.obj).get("callback")).onExecutionFailure((APYXPluginError)((Hashtable)msg.obj).get("obj"));
					break;
			}
			return false;
		}
	});

	/**
	 * 执行插件方法
	 * <p><b>描述：</b>
	 * <pre>
	 *     代理调用插件方法，参数或插件出错时会触发执行失败回调
	 * </pre>
	 * @param pluginName 插件名字
	 * @param action 插件方法
	 * @param callback 执行回调接口
	 * @return 操作执行返回值；出错时为 null
	 */
	public static final Object execute(Context currentActivity, String pluginName, String action, HashMap params, JSONObject sdkParams, executeCallback callback) {
		//加载插件（如果尚未加载）
		if (!APYXPluginCenter.isReady()) {
			// With no loaded center and no context, nothing can be loaded, so the call fails
			// before any argument check.
			if (currentActivity == null) {
				invokeFailureCallback(callback, APYXPluginError.PLUGINCENTER_NOT_READY);
				return null;
			} else {
				APYXPluginCenter.load(currentActivity, sdkParams);
			}
		}

		//依据插件名称和操作名称调用对应插件方法
		if (TextUtils.isEmpty(pluginName)) {
			// Argument checks run after loading, so a bad name still triggers a load.
			invokeFailureCallback(callback, APYXPluginError.requiredPramsMissedError("pluginName"));
			return null;
		}
		if (TextUtils.isEmpty(action)) {
			invokeFailureCallback(callback, APYXPluginError.requiredPramsMissedError("action"));
			return null;
		}

		APYXPlugin plugin = APYXPluginCenter.pluginWithName(pluginName);
		if (plugin == null) {
			plugin = APYXPluginCenter.pluginWithName(pluginName);
			if (plugin == null) {
				invokeFailureCallback(callback, APYXPluginError.pluginNotFoundError(pluginName));
				return null;
			}
		}

		//调用操作
		return plugin.invokeAction(currentActivity, action, params, callback);
	}

	/**
	 * 设置回调
	 * <p><b>描述：</b>
	 * <pre>
	 *     代理调用插件的回调设置方法，参数或插件出错时不会触发回调
	 * </pre>
	 * @param pluginName 插件名字
	 * @param action 插件方法
	 * @param callback 回调接口
	 * @return 操作执行返回值；出错时为 null
	 */
	public static final Object setCallback(Context currentActivity, String pluginName, String action, JSONObject sdkParams, Callback callback) {
		//加载插件（如果尚未加载）
		if (!APYXPluginCenter.isReady()) {
			// Unlike execute, a missing context is not an error here. Lookup goes on against
			// whatever the center holds, and every failure returns null without a callback.
			if (currentActivity != null) {
				APYXPluginCenter.load(currentActivity, sdkParams);
			}
		}

		//依据插件名称和操作名称调用对应插件方法
		if (TextUtils.isEmpty(pluginName)) {
			return null;
		}
		if (TextUtils.isEmpty(action)) {
			return null;
		}

		APYXPlugin plugin = APYXPluginCenter.pluginWithName(pluginName);
		if (plugin == null) {
			plugin = APYXPluginCenter.pluginWithName(pluginName);
			if (plugin == null) {
				return null;
			}
		}

		//调用操作
		return plugin.invokeCallbackAction(currentActivity, action, callback);
	}

	/**
	 * 方法执行失败回调
	 * <p><b>描述：</b>
	 * <pre>
	 *     以静态方法直接触发插件回调接口内定义的方法执行失败回调
	 * </pre>
	 * @param callback 插件执行回调接口
	 * @param error 错误信息
	 */
	private static final void invokeFailureCallback(executeCallback callback, APYXPluginError error) {
		// Runs synchronously on the caller's thread, unlike the dispatch methods.
		if (callback != null) {
			callback.onExecutionFailure(error);
		}
	}

	/**
	 * 方法执行失败回调
	 * <p><b>描述：</b>
	 * <pre>
	 *     非主线程时，会将事件转发到主线程执行
	 * </pre>
	 * @param callback 回调接口
	 * @param error 错误对象
	 */
	public static final void dispatchExecutionFailure(executeCallback callback, APYXPluginError error) {
		if (callback != null) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				callback.onExecutionFailure(error);
			} else {
				// Hashtable rejects null values, so "obj" is only put when it is non-null.
				Hashtable hashtable = new Hashtable();
				hashtable.put("callback", callback);
				if (error != null) {
					hashtable.put("obj", error);
				}
				Message msg = callbackHandler.obtainMessage(1, hashtable);
				callbackHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 方法执行成功回调
	 * <p><b>描述：</b>
	 * <pre>
	 *     非主线程时，会将事件转发到主线程执行
	 * </pre>
	 * @param callback 回调接口
	 * @param result 返回数据
	 */
	public static final void dispatchExecutionSuccess(executeCallback callback, Object result) {
		if (callback != null) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				callback.onExecutionSuccess(result);
			}
			else {
				Hashtable hashtable = new Hashtable();
				hashtable.put("callback", callback);
				if (result != null) {
					hashtable.put("obj", result);
				}
				Message msg = callbackHandler.obtainMessage(0, hashtable);
				callbackHandler.sendMessage(msg);
			}
		}
	}
}
