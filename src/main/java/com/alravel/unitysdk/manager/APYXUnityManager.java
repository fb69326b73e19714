/*
 * Routes the game's SDK calls (init, login, account switching, payment, role data, logout, exit
 * and lifecycle events) to channel plugins taken from the plugin center and to routing names
 * returned by a server. getInstance builds the singleton, loads the plugins and registers it with
 * SDKManager, and init must run next. init picks the first "def_channel" and the first "channel"
 * plugin and, when both exist, asks the server which login and pay channel names to use.
 * parseInitResponse turns that reply into channelName, payChannelName and channelState, which are
 * shared mutable state. login, pay and logoutNotify read that state to choose between a plain call
 * and a two-step call through both plugins, and they query the server again when it is unusable.
 * When either plugin is missing the manager runs standalone and skips that routing.
 */
package com.alravel.unitysdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alravel.common.log.ALog;
import org.lanlavel.platform.AsyncHttpTask;
import com.alravel.common.utils.APYXInformation;
import com.alravel.common.utils.SystemUtils;
import com.alravel.unitysdk.core.APYXAnalytics;
import com.alravel.unitysdk.core.APYXCore;
import com.alravel.unitysdk.core.APYXPay;
import com.alravel.unitysdk.core.APYXUser;
import com.alravel.unitysdk.open.APToken;
import com.alravel.unitysdk.open.IGameExitListener;
import com.alravel.unitysdk.open.IInitListener;
import com.alravel.unitysdk.open.ILogoutCallback;
import com.alravel.unitysdk.open.ILogoutListener;
import com.alravel.unitysdk.open.IPayListener;
import com.alravel.unitysdk.open.IUserExtraCallback;
import com.alravel.unitysdk.open.IUserListener;
import com.alravel.unitysdk.open.PayParams;
import com.alravel.unitysdk.open.UserExtraData;
import com.alravel.unitysdk.plugin.APYXPlugin;
import com.alravel.unitysdk.plugin.APYXPluginCenter;
import com.alravel.unitysdk.plugin.APYXPluginError;
import com.alravel.unitysdk.plugin.APYXPluginExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APYXUnityManager implements IManager {

    /**
     * Singleton created by getInstance and cleared by destroy; it is public and non-final, so
     * other code can also read or replace it directly.
     */
    public static APYXUnityManager instance;
    /**
     * Context taken from APYXCore when the singleton is first built; the async callbacks below use
     * this one rather than their method argument for plugin lookups, silence login and the extra
     * logout.
     */
    public static Context context;

    /**
     * First "def_channel" plugin found by init; it stays null when that category is empty or its
     * first entry is null, and that makes the manager standalone.
     */
    private APYXPlugin defaultPlugin;
    /**
     * First "channel" plugin found by init; its name overrides the default plugin's name in
     * channelName and payChannelName.
     */
    private APYXPlugin channelPlugin;

    /**
     * Set true only when a server reply with state 200 is parsed; while it is false, login and
     * account switching query the server again before dispatching.
     */
    private boolean initialized = false;
    /**
     * Set by init when either plugin is missing and never cleared afterwards; in this mode init,
     * login, pay, logout, exit and logoutNotify skip the server routing and the two-plugin chains.
     */
    private boolean standalone = false;
    /**
     * Routing code computed in parseInitResponse from the login, pay and default names. It is 2
     * when all three are equal, and 0 when login equals pay but not the default. It is 1 when
     * login differs from both pay and the default. It is -1 when login equals the default but not
     * pay, when there is no default plugin, or after a parse error. It starts at 0, so callers
     * that run before the reply take the plain path.
     */
    private int channelState = 0;

    /**
     * Login channel name: set from the plugins in init, replaced by the server's loginChannel
     * sdkName, and reassigned again on the retry path of login and loginAlternate.
     */
    private String channelName;
    /**
     * Pay channel name, normally the server's payChannel sdkName; pay copies channelName into it
     * when channelState is -1.
     */
    private String payChannelName;
    /**
     * Name of defaultPlugin, filled only when a state 200 reply is parsed while a default plugin
     * is present; it stays null before that.
     */
    private String defaultChannelName;

    /**
     * Drops the singleton and tears down the plugins through the plugin center; the next
     * getInstance then builds a fresh manager, registers it again and reloads the plugins.
     */
    public void destroy() {
        instance = null;
        APYXPluginCenter.destroyAll(context);
    }

    /**
     * Lazy, synchronized creation: the first call stores the core context, registers the manager
     * with SDKManager under its class name and loads the plugins from the core config, all before
     * init can run. Later calls return the same object.
     */
    public static synchronized APYXUnityManager getInstance() {
        if (instance == null) {
            instance = new APYXUnityManager();
            context = APYXCore.getContext();
            SDKManager.getInstance(context).registerManager(APYXUnityManager.class.getName(), instance);
            APYXPluginCenter.load(context, APYXCore.getConfig());
        }
        return instance;
    }

    public void init(final IInitListener listener) {
        // The category lookups need the plugins that getInstance loaded; only the first entry of
        // each list is used.
        ArrayList<APYXPlugin> defChannelPlugins = APYXPluginCenter.pluginsWithCategory(context, "def_channel");
        if (defChannelPlugins != null && !defChannelPlugins.isEmpty()) {
            if (defChannelPlugins.get(0) != null) {
                defaultPlugin = defChannelPlugins.get(0);
                // 获取登录渠道名称
                channelName = defaultPlugin.getName(context);
                //获取支付渠道名称
                payChannelName = channelName;
            }
        }
        // Runs after the def_channel lookup, so when both plugins exist the channel plugin's name
        // wins for login and pay.
        ArrayList<APYXPlugin> channelPlugins = APYXPluginCenter.pluginsWithCategory(context, "channel");
        if (channelPlugins != null && !channelPlugins.isEmpty()) {
            if (channelPlugins.get(0) != null) {
                channelPlugin = channelPlugins.get(0);
                // 获取登录渠道名称
                channelName = channelPlugin.getName(context);
                //获取支付渠道名称
                payChannelName = channelName;
            }
        }

        // With either plugin missing, the channel SDK is initialised at once and the caller's
        // listener is handed to APYXUser.init there; the server request below still runs, but its
        // result is only logged.
        if (defaultPlugin == null || channelPlugin == null) {
            standalone = true;
            initChannel(context, null, listener);
        }

        // Outside standalone mode, init completes only after the server reply. A success parses
        // the routing and then initialises both plugins. A failure, including the synchronous
        // no-network case with code 0, goes straight to listener.onFail.
        requestChannelInfo(new AsyncHttpTask.HttpResponseListener() {
            @Override
            public void onSucceed(Object object) {
                ALog.d("APYXUnityManager", "init success: " + object);
                if (!standalone) {
                    // A reply that is not state 200 leaves initialized false, yet the plugins are
                    // still initialised; login and pay then query the server again.
                    parseInitResponse(object);
                    initChannel(context, null, listener);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorString) {
                ALog.d("APYXUnityManager", "init fail: " + errorString);
                // In standalone mode initChannel already answered the listener above.
                if (!standalone) {
                    listener.onFail(errorCode, errorString);
                    initialized = false;
                }
            }
        });

    }

    // 网络上获取渠道信息
    private void requestChannelInfo(AsyncHttpTask.HttpResponseListener listener) {
        // Builds the GET parameters for the channel lookup: device info, the name, type and
        // version of each plugin, the resolved channel id and app settings from the core user
        // data. Without network the listener fails synchronously with code 0 and nothing is sent.
        if (SystemUtils.isNetworkAvailable(context)) {
            Map<String, Object> info = new HashMap<String, Object>(APYXInformation.create(context).toMap());
            JSONArray plugins = APYXCore.getPlugins();
            //渠道sdk名称和类型
            List<Map<String, Object>> sdkNames = new ArrayList<Map<String, Object>>();
            JSONArray channelNames = APYXCore.getPlugins();
            String channel = "";
            int len = plugins.length();
            // A plugin entry whose read throws JSONException is logged and left out of the list,
            // and the remaining entries are still added.
            for (int i = 0; i < len; i++) {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    JSONObject job = (JSONObject) plugins.get(i);
                    String sdkName = job.optString("name");
                    String sdkType = job.optString("type");
                    map.put("name", sdkName);
                    map.put("type", sdkType);
                    map.put("version", job.optString("version"));
                    sdkNames.add(map);

                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
            int nlen = channelNames.length();
            // With several plugins, the channelid of the last entry typed "channel" or
            // "def_channel" and not named "heishi" is kept. Example: def_channel X with id 10,
            // then channel Y with id 20, gives "20"; if Y were named "heishi", the result would be
            // "10".
            if (nlen > 1) {

                for (int j = 0; j < nlen; j++) {
                    JSONObject job = (JSONObject) channelNames.opt(j);
                    String type = "" + job.opt("type");
                    if ("channel".equals(type) || "def_channel".equals(type)) {
                        if (!"heishi".equals(job.optString("name"))) {
                            channel = "" + job.opt("channelid");
                        }
                    }
                }

            } else if (nlen == 1) {
                // A single plugin supplies the channel id whatever its type or name; with no
                // plugins, u_channel is sent as an empty string.
                JSONObject job = (JSONObject) channelNames.opt(0);
                channel = "" + job.opt("channelid");
            }

            JSONObject object = APYXCore.getUserData();

            info.put("u_appid", object.optString("u_appid"));//u_appid
            info.put("u_appkey", object.optString("u_appkey"));//u_appkey
            info.put("u_channel", channel);
            info.put("version", object.optString("u_version"));//u_version
            info.put("plugins", sdkNames);
            info.put("ugCode", object.optString("u_gcode"));
            // The lookup endpoint is the configured init_url with the path appended directly, so
            // init_url must already end with any separator the path needs.
            String url = object.optString("init_url") + "getGameChannelByCode";
            AsyncHttpTask task = new AsyncHttpTask();
            // The reply arrives through the listener; each caller's listener then parses it and
            // continues its own flow.
            task.asyncHttpGetTask(context, url, info, listener);
        } else {
            listener.onFailed(0, "net error");
        }
    }

    // 解析网络获取的渠道信息
    private void parseInitResponse(Object response) {
        //如果为空或者不是String类型则报错
        if (response == null || !(response instanceof String)) {
            // A reply that is null or not a string changes nothing: the routing names, initialized
            // and channelState keep their earlier values.
            ALog.e("APYXUnityManager", "init response params error: null or not String");
            return;
        }

        try {

            JSONObject object = new JSONObject("" + response);
            // A missing or non-numeric state reads as -1, which the switch below treats as an
            // error.
            int state = object.optInt("state", -1);


            switch (state) {
                case 200: {
                    JSONObject content = object.optJSONObject("content");
                    // A missing content, loginChannel or payChannel object throws a
                    // NullPointerException that the catch below handles; when only payChannel is
                    // absent, channelName has already been replaced by then.
                    JSONObject loginChannel = content.optJSONObject("loginChannel");
                    JSONObject payChannel = content.optJSONObject("payChannel");

                    channelName = loginChannel.optString("sdkName");
                    payChannelName = payChannel.optString("sdkName");
                    // Worked examples: login "A", pay "A" and default "A" give 2; login "A", pay
                    // "B" and default "C" give 1; login "A", pay "B" and default "A" give -1.
                    if (defaultPlugin != null) {
                        defaultChannelName = defaultPlugin.getName(context);
                        if (channelName.equals(payChannelName)) {
                            if (defaultChannelName.equals(channelName)) {
                                channelState = 2;
                            } else {
                                channelState = 0;
                            }
                        } else {
                            if (defaultChannelName.equals(channelName)) {
                                channelState = -1;
                            } else {
                                channelState = 1;
                            }
                        }
                    } else {
                        channelState = -1;
                    }


                    // Set only after the names and the state have been assigned, so initialized
                    // being true means channelState reflects this reply.
                    initialized = true;
                    break;
                }
                case -1:
                case 201:
                case 404:
                    ALog.e("APYXUnityManager", "init error state: " + state);
                    initialized = false;
                    break;
                // Any other state leaves initialized, channelState and the names untouched.
                default:
                    break;
            }

        } catch (Exception ex) {
            // Parse errors, including the null-object cases above, mark the routing unusable so
            // that login and pay query the server again.
            initialized = false;
            channelState = -1;
            ALog.e("APYXUnityManager", "parse json error" + ex);
        }

    }

    // 根据渠道名称初始化渠道SDK
    public void initChannel(final Context context, final HashMap<String, Object> params, final IInitListener listener) {
        // Standalone init goes to the single known name, with the caller's listener.
        if (standalone) {
            APYXUser.init(context, channelName, params, listener);
            return;
        }
        // Order outside standalone mode: the channel plugin initialises first, and the default
        // plugin only after it succeeds. The caller's listener gets the default plugin's result,
        // or one failure naming the channel plugin. Both plugins must be set, which holds after
        // init when standalone is false.
        final String pluginName = channelPlugin.getName(context);
        APYXUser.init(context, pluginName, params, new IInitListener() {
            @Override
            public void onSuccess() {
                String pluginName = defaultPlugin.getName(context);
                APYXUser.init(context, pluginName, params, listener);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, "init channel fail, name is " + pluginName + " msg: " + msg);
            }
        });
    }


    //  登录
    public void login(final Context context, final HashMap<String, Object> params, final IUserListener listener) {
        if (standalone) {
            APYXUser.login(context, channelName, params, listener);
            return;
        }
        // Routing counts as unusable when there is no name, no successful parse, or state -1; in
        // that case the server is queried again before logging in, and otherwise the stored name
        // and state are used directly.
        if (TextUtils.isEmpty(channelName) || "".equals(channelName) || !initialized || channelState == -1) {
            requestChannelInfo(new AsyncHttpTask.HttpResponseListener() {
                @Override
                public void onSucceed(Object object) {
                    ALog.d("APYXUnityManager", "init success: " + object);
                    parseInitResponse(object);
                    // If the reply still leaves the routing unusable, login falls back to the
                    // first "channel" plugin's name, or keeps the current name when there is none,
                    // and dispatches by whatever channelState is now.
                    if (TextUtils.isEmpty(channelName) || "".equals(channelName) || !initialized || channelState == -1) {
                        ArrayList<APYXPlugin> channelPlugins = APYXPluginCenter.pluginsWithCategory(APYXUnityManager.context, "channel");
                        if (channelPlugins != null && !channelPlugins.isEmpty()) {
                            if (channelPlugins.get(0) != null) {
                                // 获取登录渠道名称
                                channelName = channelPlugins.get(0).getName(APYXUnityManager.context);
                            }
                        }

                    } else {
                        // After a usable reply, the login is sent to the default plugin's name
                        // instead of the server's loginChannel name.
                        channelName = defaultChannelName;
                    }

                    dispatchLogin(context, params, listener);
                }

                @Override
                public void onFailed(int errorCode, String errorString) {
                    // Any request failure, including no network, ends the login with code 1.
                    listener.onLoginFail(1, "run login, get current sdk name null!!!");
                    ALog.e("APYXUnityManager", "run login, get current sdk name null!!!");
                }
            });

        } else {
            dispatchLogin(context, params, listener);
        }

    }

    // 切换账号
    public void loginAlternate(final Context context, final HashMap<String, Object> params, final IUserListener listener) {
        // Mirrors login step for step, including the server retry and the fallback name, but every
        // path ends in switchLogin instead of login.
        if (standalone) {
            APYXUser.switchLogin(context, channelName, params, listener);
            return;
        }
        if (TextUtils.isEmpty(channelName) || "".equals(channelName) || !initialized || channelState == -1) {
            requestChannelInfo(new AsyncHttpTask.HttpResponseListener() {
                @Override
                public void onSucceed(Object object) {
                    ALog.d("APYXUnityManager", "init success: " + object);
                    parseInitResponse(object);
                    if (TextUtils.isEmpty(channelName) || "".equals(channelName) || !initialized || channelState == -1) {
                        ArrayList<APYXPlugin> channelPlugins = APYXPluginCenter.pluginsWithCategory(APYXUnityManager.context, "channel");
                        if (channelPlugins != null && !channelPlugins.isEmpty()) {
                            if (channelPlugins.get(0) != null) {
                                // 获取登录渠道名称
                                channelName = channelPlugins.get(0).getName(APYXUnityManager.context);
                            }
                        }

                    } else {
                        channelName = defaultChannelName;
                    }
                    dispatchAlternateLogin(context, params, listener);
                }

                @Override
                public void onFailed(int errorCode, String errorString) {
                    listener.onLoginFail(1, "run login, get current sdk name null!!!");
                    ALog.e("APYXUnityManager", "run login, get current sdk name null!!!");
                }
            });

        } else {
            dispatchAlternateLogin(context, params, listener);
        }
    }

    /**
     * Routes a login by channelState: -1, 0 and 2 log in once with channelName (-1 also logs an
     * error). State 1 logs in and then starts APYXUser.silenceLogin with the returned user id. Any
     * other value calls nothing, and the listener never hears back.
     */
    private void dispatchLogin(final Context context, final HashMap<String, Object> params, final IUserListener listener) {
        switch (channelState) {
            case -1:
                APYXUser.login(context, channelName, params, listener);
                ALog.e("APYXUnityManager", "channels stats error!");
                break;
            case 0:
            case 2: {
                APYXUser.login(context, channelName, params, listener);
                break;
            }
            case 1: {
                APYXUser.login(context, channelName, params, new IUserListener() {
                    @Override
                    public void onLoginSuccess(int code, APToken token) {
                        ALog.d("APYXUnityManager", channelName + " login success, then run silenceLogin");
                        // The caller is answered right after silenceLogin starts, without waiting
                        // for it, and a silence-login failure is ignored.
                        HashMap<String, Object> silenceParams = new HashMap<String, Object>();
                        silenceParams.put("userId", token.getUserID());
                        APYXUser.silenceLogin(APYXUnityManager.context, silenceParams, new IUserListener() {
                            @Override
                            public void onLoginSuccess(int code, APToken token) {
                                ALog.d("APYXUnityManager", "silence login success");
                            }

                            @Override
                            public void onLoginFail(int code, String message) {

                            }
                        });
                        token.getUserID();
                        token.getUsername();

                        listener.onLoginSuccess(code, token);
                    }

                    @Override
                    public void onLoginFail(int code, String message) {
                        listener.onLoginFail(code, message);
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Same state table as dispatchLogin, applied to switchLogin, including the silence login after
     * a state 1 success.
     */
    private void dispatchAlternateLogin(final Context context, final HashMap<String, Object> params, final IUserListener listener) {
        switch (channelState) {
            case -1:
                APYXUser.switchLogin(context, channelName, params, listener);
                ALog.e("APYXUnityManager", "channels stats error!");
                break;
            case 0:
            case 2: {
                APYXUser.switchLogin(context, channelName, params, listener);
                break;
            }
            case 1: {
                APYXUser.switchLogin(context, channelName, params, new IUserListener() {
                    @Override
                    public void onLoginSuccess(int code, APToken token) {
                        ALog.d("APYXUnityManager", channelName + " login success, then run silenceLogin");
                        HashMap<String, Object> silenceParams = new HashMap<String, Object>();
                        silenceParams.put("userId", token.getUserID());
                        APYXUser.silenceLogin(APYXUnityManager.context, silenceParams, new IUserListener() {
                            @Override
                            public void onLoginSuccess(int code, APToken token) {
                                ALog.d("APYXUnityManager", "silence login success");
                            }

                            @Override
                            public void onLoginFail(int code, String message) {

                            }
                        });
                        token.getUserID();
                        token.getUsername();

                        listener.onLoginSuccess(code, token);
                    }

                    @Override
                    public void onLoginFail(int code, String message) {
                        listener.onLoginFail(code, message);
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    public void pay(final Context context, final PayParams params, final IPayListener listener) {

        // Standalone pay goes straight to payChannelName, without the order check or the pay
        // report.
        if (standalone) {
            APYXPay.pay(context, getPayChannelName(), params, listener);
            return;
        }
        // With state -1 the stored pay name is set aside, and the login name is used for payment
        // instead.
        if (channelState == -1) {
            payChannelName = channelName;
        }
        String payChannel = getPayChannelName();

        // Checked before reporting, so a missing or empty order id fails with code 1 and nothing
        // is reported.
        if (params == null || params.getOrderID() == null || TextUtils.isEmpty(params.getOrderID())) {
            listener.onPayFail(1, "run pay, order is null");
            ALog.e("APYXUnityManager", "run pay, order is null");
            return;
        }

        HashMap<String, Object> analyticsParams = new HashMap<String, Object>();
        analyticsParams.put("orderId", params.getOrderID());
        // The request is reported before the pay channel is confirmed, so it is counted even if
        // the server retry below fails.
        APYXAnalytics.reportPayRequest(context, analyticsParams);

        // With no pay channel name, the server is asked again and the payment runs only once a pay
        // name and state 200 are present; otherwise the listener gets a failure.
        if (TextUtils.isEmpty(payChannel) || "".equals(payChannel)) {
            requestChannelInfo(new AsyncHttpTask.HttpResponseListener() {
                @Override
                public void onSucceed(Object object) {
                    ALog.d("APYXUnityManager", "init success: " + object);
                    parseInitResponse(object);
                    if (TextUtils.isEmpty(payChannelName) || "".equals(payChannelName) || !initialized) {
                        ALog.e("APYXUnityManager", "init response params error: pay type null");
                        listener.onPayFail(1, "init response params error: pay type null");
                        return;
                    }
                    APYXPay.pay(context, payChannelName, params, listener);
                }

                @Override
                public void onFailed(int errorCode, String errorString) {
                    listener.onPayFail(1, "run pay, get current sdk name null!!!");
                    ALog.e("APYXUnityManager", "run pay, get current sdk name null!!!");
                }
            });

        } else {
            // Normal path: payment runs with the name read just after the state -1 substitution.
            APYXPay.pay(context, payChannel, params, listener);
        }
    }

    /**
     * Sends role data two ways: to the current login channel plugin, whose answer goes to the
     * callback, and to the server, where a success is ignored and a failure is only logged.
     */
    public void submitExtraData(UserExtraData data, IUserExtraCallback callback) {
        APYXUser.submitExtraData(context, channelName, data, callback);
        postExtraData(data, new AsyncHttpTask.HttpResponseListener() {
            @Override
            public void onSucceed(Object object) {
            }

            @Override
            public void onFailed(int errorCode, String errorString) {
                ALog.e("APYXUnityManager", "submit data error: status=" + errorCode + " msg:" + errorString);
            }
        });
    }

    private void postExtraData(UserExtraData data, AsyncHttpTask.HttpResponseListener listener) {
        // Without a login token nothing is posted and the listener is never called.
        APToken token = APYXUser.getToken();
        if (token != null) {
            int channelID = -1;
            JSONArray plugins = APYXCore.getPlugins();
            // Maps the current channel name to its configured channelid. The last matching entry
            // wins, -1 stays when nothing matches, and a match without a numeric channelid gives
            // 0.
            for (int i = 0; i < plugins.length(); i++) {
                JSONObject plugin = plugins.optJSONObject(i);
                String sdkName = plugin.optString("name");
                if (!TextUtils.isEmpty(channelName) && channelName.equals(sdkName)) {
                    channelID = plugin.optInt("channelid");
                }
            }
            Map<String, Object> params = new HashMap<String, Object>();

            JSONObject object = APYXCore.getUserData();
            params.put("appID", object.optString("u_appid"));
            params.put("roleID", data.getRoleID());
            params.put("roleLevel", data.getRoleLevel());
            params.put("roleName", data.getRoleName());
            params.put("serverID", data.getServerID());
            params.put("serverName", data.getServerName());
            params.put("onlineLength", data.getOnlineLength());
            params.put("moneyNum", data.getMoneyNum());
            params.put("userID", token.getUserID());
            params.put("channelID", channelID);
            // Unlike the channel lookup, submit_url is used as it is, with no path appended.
            String url = object.optString("submit_url");
            AsyncHttpTask task = new AsyncHttpTask();
            task.asyncHttpGetTask(context, url, params, listener);
        }
    }

    public void logEvent(Context context, HashMap<String, Object> params, final APYXPluginExecutor.Callback callback) {
        // Both outcomes reach the same onCallback: a success passes the plugin's result and a
        // failure passes the APYXPluginError, so callers tell them apart by type. A null callback
        // is passed on as null.
        APYXAnalytics.reportAnalytics(context, params, callback == null ? null : new APYXPluginExecutor.executeCallback() {
            @Override
            public void onExecutionSuccess(Object obj) {
                callback.onCallback(obj);
            }

            @Override
            public void onExecutionFailure(APYXPluginError error) {
                callback.onCallback(error);
            }
        });
    }

    /**
     * The value changes over time (init, the server reply, the login retry), so what it returns
     * depends on when it is called.
     */
    public String getChannelName() {
        return channelName;
    }

    public String getPayChannelName() {
        return payChannelName;
    }

    public void logout(final Context context, final HashMap<String, Object> params, final ILogoutListener listener) {
        // Nothing is logged out while the plugin center is not ready, and the listener gets
        // fail(0).
        if (!APYXPluginCenter.isReady()) {
            listener.fail(0);
            return;
        }

        //单独包 START =================================================================================
        if (standalone) {
            // Standalone: an Integer 0 is success and any other Integer is passed on as the
            // failure code; a non-Integer success response leaves the listener unanswered.
            APYXUser.logout(
                    context,
                    getChannelName(),
                    params,
                    new APYXPluginExecutor.executeCallback() {
                        @Override
                        public void onExecutionSuccess(Object response) {
                            if (response != null && (response instanceof Integer)) {
                                int code = ((Integer) response).intValue();
                                if (code == 0) {
                                    listener.success();
                                } else {
                                    listener.fail(code);
                                }
                            }
                        }

                        @Override
                        public void onExecutionFailure(APYXPluginError error) {
                            if (listener != null) {
                                listener.fail(error.code);
                            }
                        }
                    }
            );

            return;
        }
        //单独包 END ===================================================================================


        if (channelPlugin != null) {
            // Outside standalone mode with no channel plugin, the call returns without answering
            // the listener.
            String channelName = channelPlugin.getName(APYXUnityManager.context);
            // Logout goes through the channel plugin first. The default plugin is logged out only
            // when that returns Integer 0; another code goes to fail(). A non-Integer response
            // reaches neither step nor the listener.
            APYXUser.logout(context, channelName, params, new APYXPluginExecutor.executeCallback() {

                @Override
                public void onExecutionSuccess(Object response) {

                    if (response == null || !(response instanceof Integer)) {
                        return;
                    }

                    int code = ((Integer) response).intValue();

                    if (listener != null && code == 0) {
                        // If defaultPlugin is null, the channel plugin's success produces no
                        // listener call.
                        if (defaultPlugin != null) {
                            String defChannelName = defaultPlugin.getName(APYXUnityManager.context);
                            APYXUser.logout(context, defChannelName, params, new APYXPluginExecutor.executeCallback() {
                                @Override
                                public void onExecutionSuccess(Object response) {
                                    if (response == null || !(response instanceof Integer)) {
                                        return;
                                    }

                                    int code = ((Integer) response).intValue();
                                    if (listener != null) {
                                        if (code == 0) {
                                            listener.success();
                                        } else {
                                            listener.fail(code);
                                        }
                                    }
                                }

                                @Override
                                public void onExecutionFailure(APYXPluginError error) {
                                    if (listener != null) {
                                        listener.fail(error.code);
                                    }
                                }
                            });
                        }
                    } else if (listener != null) {
                        listener.fail(code);
                    }
                }


                @Override
                public void onExecutionFailure(APYXPluginError error) {
                    if (listener != null) {
                        listener.fail(error.code);
                    }
                    ALog.e("APYXUnityManager", error.toString());
                }
            });
        }
    }

    /**
     * 退出游戏提示
     */
    public void exitGame(final Context context, final HashMap<String, Object> params, final IGameExitListener listener) {

        if (!APYXPluginCenter.isReady()) {
            listener.onExitError(0, "plugin center is not ready");
            return;
        }

        //单独包 START =================================================================================
        if (standalone) {
            // Standalone: code 0 gives onExit and any other Integer gives onCancel; plugin errors
            // reach onExitError with the error's code and text.
            APYXUser.gameExit(context, getChannelName(), params, new APYXPluginExecutor.executeCallback() {
                @Override
                public void onExecutionSuccess(Object response) {
                    if (response != null && (response instanceof Integer)) {
                        int code = ((Integer) response).intValue();
                        if (code == 0) {
                            listener.onExit();
                        } else {
                            listener.onCancel();
                        }
                    }
                }

                @Override
                public void onExecutionFailure(APYXPluginError error) {
                    if (listener != null) {
                        listener.onExitError(error.code, error.toString());
                    }
                }
            });
            return;
        }
        //单独包 END ===================================================================================

        if (channelPlugin != null) {
            // Outside standalone mode with no channel plugin, nothing runs and the listener is not
            // called.
            String channelName = channelPlugin.getName(APYXUnityManager.context);
            // Exit is asked of the channel plugin first, then of the default plugin only on code
            // 0. Another code from the channel plugin is onCancel; the default plugin's answer
            // decides onExit (0) or onCancel.
            APYXUser.gameExit(context, channelName, params, new APYXPluginExecutor.executeCallback() {

                @Override
                public void onExecutionSuccess(Object response) {

                    if (response == null || !(response instanceof Integer)) {
                        return;
                    }

                    int code = ((Integer) response).intValue();

                    if (listener != null && code == 0) {
                        // A missing default plugin after the channel plugin's 0 leaves the
                        // listener unanswered.
                        if (defaultPlugin != null) {
                            String defChannelName = defaultPlugin.getName(APYXUnityManager.context);
                            APYXUser.gameExit(context, defChannelName, params, new APYXPluginExecutor.executeCallback() {
                                @Override
                                public void onExecutionSuccess(Object response) {
                                    if (response == null || !(response instanceof Integer)) {
                                        return;
                                    }

                                    int code = ((Integer) response).intValue();
                                    if (listener != null) {
                                        if (code == 0) {
                                            listener.onExit();
                                        } else {
                                            listener.onCancel();
                                        }
                                    }
                                }

                                @Override
                                public void onExecutionFailure(APYXPluginError error) {
                                    if (listener != null) {
                                        listener.onExitError(error.code, error.toString());
                                    }
                                }
                            });
                        }
                    } else if (listener != null) {
                        listener.onCancel();
                    }
                }


                @Override
                public void onExecutionFailure(APYXPluginError error) {
                    if (listener != null) {
                        listener.onExitError(error.code, error.toString());
                    }
                    ALog.e("APYXUnityManager", error.toString());
                }
            });

        }
    }

    public void logoutNotify(final Context context, final ILogoutCallback listener) {
        // Registers, through APYXUser.setCallback, a callback that turns the plugin's notification
        // into listener.onLogout; nothing is registered while the plugin center is not ready.
        if (APYXPluginCenter.isReady()) {

            //单独包 START =================================================================================
            if (standalone) {
                // Standalone prefers the channel plugin's name and falls back to the default
                // plugin's; with neither plugin, nothing is registered.
                String channelName = null;
                if (channelPlugin != null) {
                    channelName = channelPlugin.getName(APYXUnityManager.context);
                } else if (defaultPlugin != null) {
                    channelName = defaultPlugin.getName(APYXUnityManager.context);
                }

                if (channelName != null) {
                    APYXUser.setCallback(context, channelName, new APYXPluginExecutor.Callback() {

                        @Override
                        public void onCallback(Object response) {
                            if (listener != null) {
                                listener.onLogout();
                            }
                        }
                    });
                }
                return;
            }
            //单独包 END ===================================================================================


            switch (channelState) {
                // The branch and the name are taken from channelState and channelName at the time
                // of this call, so later routing changes do not move the registration.
                case -1:
                case 0:
                case 2:
                    APYXUser.setCallback(context, channelName, new APYXPluginExecutor.Callback() {

                        @Override
                        public void onCallback(Object response) {
                            if (listener != null) {
                                listener.onLogout();
                            }
                        }
                    });
                    break;
                case 1:
                    // State 1: on notification the default channel is also logged out by
                    // defaultChannelName, with no params or callback, before the game hears
                    // onLogout; a null listener skips both steps.
                    APYXUser.setCallback(context, channelName, new APYXPluginExecutor.Callback() {

                        @Override
                        public void onCallback(Object response) {
                            if (listener != null) {
                                APYXUser.logout(APYXUnityManager.context, defaultChannelName, null, null);
                                listener.onLogout();
                            }
                        }
                    });
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Each lifecycle hook hands one event to the plugin center, passing the caller's context
     * rather than the stored one.
     */
    public void pause(Context context) {
        APYXPluginCenter.pluginsPause(context);
    }

    public void resume(Context context) {
        APYXPluginCenter.pluginsResume(context);
    }

    public void restart(Context context) {
        APYXPluginCenter.pluginsRestart(context);
    }

    public void start(Context context) {
        APYXPluginCenter.pluginsStart(context);
    }

    public void stop(Context context) {
        APYXPluginCenter.pluginsStop(context);
    }
}
