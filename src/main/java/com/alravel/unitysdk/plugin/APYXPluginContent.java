package com.alravel.unitysdk.plugin;

/**
 * APYX SDK 配置文件内容
 * <p><b>描述：</b>
 * <pre>
 *     APYX PLUGIN 配置文件 json 属性对应的键值
 * </pre>
 */
public class APYXPluginContent {

	/**
	 * APYX SDK 属性 - APPID
	 * <p><b>描述：</b>
	 * <pre>
	 *     APYX SDK json 配置文件内的 APPID 属性值键值
	 * </pre>
	 */
	public static final String DATA_KEY_SDK_APPID = "u_appid";

	/**
	 * APYX SDK 属性 - APPKEY
	 * <p><b>描述：</b>
	 * <pre>
	 *     APYX SDK json 配置文件内的 APPKEY 属性值键值
	 * </pre>
	 */
	public static final String DATA_KEY_SDK_APPKEY = "u_appkey";

	/**
	 * APYX SDK 属性 - VERSION
	 * <p><b>描述：</b>
	 * <pre>
	 *     APYX SDK json 配置文件内的 VERSION 属性值键值
	 * </pre>
	 */
	public static final String DATA_KEY_SDK_VERSION = "u_version";

	/**
	 * APYX SDK 属性 - DATA
	 * <p><b>描述：</b>
	 * <pre>
	 *     APYX SDK json 配置文件内的 DATA 属性值键值
	 * </pre>
	 */
	public static final String DATA_KEY_SDK_DATA = "u_data";

	/**
	 * APYX SDK 属性 - auth_url
	 * <p><b>描述：</b>
	 * <pre>
	 *     APYX SDK json 配置文件内的 auth_url 属性值键值
	 * </pre>
	 */
	public static final String DATA_KEY_SDK_AUTH_URL = "auth_url";

	/**
	 * APYX SDK 属性 - init_url
	 * <p><b>描述：</b>
	 * <pre>
	 *     APYX SDK json 配置文件内的 init_url 属性值键值
	 * </pre>
	 */
	public static final String DATA_KEY_SDK_INIT_URL = "init_url";

	/**
	 * APYX SDK 属性 - submit_url
	 * <p><b>描述：</b>
	 * <pre>
	 *     APYX SDK json 配置文件内的 submit_url 属性值键值
	 * </pre>
	 */
	public static final String DATA_KEY_SDK_SUBMIT_URL = "submit_url";

	/**
	 * APYX SDK 属性 - 插件
	 * <p><b>描述：</b>
	 * <pre>
	 *     APYX SDK json 配置文件内的 plugins 属性值键值
	 * </pre>
	 */
	public static final String DATA_KEY_SDK_PLUGINS = "plugins";

	/**
	 * APYX SDK 属性 - 插件类型
	 * <p><b>描述：</b>
	 * <pre>
	 *     APYX SDK json 配置文件内的 plugins 子属性 type 键值
	 * </pre>
	 */
	public static final String DATA_KEY_PLUGIN_TYPE = "type";

	/**
	 * APYX SDK 属性 - 插件名字
	 * <p><b>描述：</b>
	 * <pre>
	 *     APYX SDK json 配置文件内的 plugins 子属性 name 键值
	 * </pre>
	 */
	public static final String DATA_KEY_PLUGIN_NAME = "name";

	/**
	 * APYX SDK 属性 - 渠道的值
	 * <p><b>描述：</b>
	 * <pre>
	 *     APYX SDK json 配置文件内的 plugins 子属性 channelid 值
	 * </pre>
	 */
	public static final String DATA_KEY_PLUGIN_CHANNELID = "channelid";

	/**
	 * APYX SDK 属性 - 插件版本
	 * <p><b>描述：</b>
	 * <pre>
	 *     APYX SDK json 配置文件内的 plugins 子属性 version 键值
	 * </pre>
	 */
	public static final String DATA_KEY_PLUGIN_VERSION = "version";
}
