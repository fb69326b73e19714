package com.alravel.unitysdk.plugin;

/**
 * Failure payload handed to executeCallback.onExecutionFailure. Codes 10001 to 10004 come from the
 * executor, while channel plugins build errors with their own codes such as 0 or 1, so the code
 * alone does not tell where an error came from.
 */
public class APYXPluginError {

	/**
	 * 错误码：缺失了必要的参数
	 * <p><b>描述：</b>
	 * <pre>
	 *   	调用插件执行方法时，因为未传入、或传入了空的参数，导致参数缺失。
	 * </pre>
	 */
	public static final int CODE_REQUIRED_PARAMS_MISSED = 10001;

	/**
	 * 错误码：未找到指定的插件
	 * <p><b>描述：</b>
	 * <pre>
	 *     调用插件执行方法时，传入的插件名字错误，未找到指定的插件。
	 * </pre>
	 */
	public static final int CODE_PLUGIN_NOT_FOUND = 10002;

	/**
	 * 错误码：未找到指定的操作
	 * <p><b>描述：</b>
	 * <pre>
	 *     调用插件执行方法时，传入了未定义的操作方法名字
	 * </pre>
	 */
	public static final int CODE_ACTION_NOT_FOUND = 10003;

	/**
	 * 错误码：插件中心尚未就绪
	 * <p><b>描述：</b>
	 * <pre>
	 *     调用插件执行方法时，插件中心尚未加载，且因缺少上下文无法加载。
	 * </pre>
	 */
	public static final int CODE_PLUGINCENTER_NOT_READY = 10004;


	// ---------------------- 预订义错误
	/**
	 * 插件中心尚未就绪
	 * <p><b>描述：</b>
	 * <pre>
	 *     调用插件执行方法时，插件中心尚未加载，且因缺少上下文无法加载。
	 * </pre>
	 */
	public static final APYXPluginError PLUGINCENTER_NOT_READY = new APYXPluginError(CODE_PLUGINCENTER_NOT_READY, "Plugin center not ready", "", "", null);

	/**
	 * 创建并返回一个 “未找到指定插件” 的错误
	 * @param context 参与 json 输出的上下文信息
	 * @return 错误对象
	 */
	public static final APYXPluginError pluginNotFoundError(Object context) {
		// context holds the plugin name that failed lookup.
		return new APYXPluginError(CODE_PLUGIN_NOT_FOUND,"Plugin not found","", "", context);
	}

	/**
	 * 创建并返回一个 “未找到指定操作（动作）” 的错误
	 * @param context 参与 json 输出的上下文信息
	 * @return 错误对象
	 */
	public static final APYXPluginError actionNotFoundError(Object context) {
		return new APYXPluginError(CODE_ACTION_NOT_FOUND,"Action not found","", "", context);
	}

	/**
	 * 创建并返回 “缺失了必要的参数” 的错误
	 * @param context 参与 json 输出的上下文信息
	 * @return 错误对象
	 */
	public static final APYXPluginError requiredPramsMissedError(Object context) {
		// context names the missing argument, "pluginName" or "action".
		return new APYXPluginError(CODE_REQUIRED_PARAMS_MISSED,"Required parameters missed","", "", context);
	}

	/**
	 * 本地化错误描述
	 * <p><b>描述：</b>
	 * <pre>
	 *     描述本地化处理后的错误信息。
	 * </pre>
	 */
	public String description;

	/**
	 * 错误代码
	 */
	public int code;

	/**
	 * 失败的原因
	 */
	public String failureReason;
	/**
	 * 发生错误时的上下文信息
	 * <p><b>描述：</b>
	 * <pre>
	 *     操作的上下文环境
	 * </pre>
	 */
	public Object context;

	/**
	 * 恢复意见
	 */
	public String recoverySuggestion;

	/**
	 * 初始化
	 * @param code 错误代码
	 * @param description 本地化错误描述
	 * @param failureReason 失败的原因
	 * @param recoverySuggestion 恢复意见
	 * @param context 发生错误时的上下文信息
	 */
	public APYXPluginError(int code, String description, String failureReason, String recoverySuggestion, Object context) {
		// Every field is stored as given, with no null checks.
		this.code = code;
		this.description = description;
		this.failureReason = failureReason;
		this.recoverySuggestion = recoverySuggestion;
		this.context = context;
	}

	@Override
	public String toString() {
		return code + ": " + description;
	}
}
