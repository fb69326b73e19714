/*
 * Static hub that holds the SDK's shared state and forwards game calls to the APYXUnityManager
 * singleton. attachBaseContext must run first, from the host Application. It stores the context
 * and application, parses the asset apyx_data.properties into config, userData ("u_data") and
 * plugins ("plugins"), and builds the application listeners named in the manifest meta-data. The
 * notify and lifecycle methods then pass calls on to those listeners or the manager. The login,
 * switch, logout and exit wrappers keep a loggedIn flag up to date from the manager's callbacks,
 * and submitExtraData is forwarded only while that flag is set.
 */
package com.alravel.unitysdk.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.alravel.common.log.ALog;
import com.alravel.common.utils.SDKTools;
import com.alravel.unitysdk.manager.APYXUnityManager;
import com.alravel.unitysdk.open.APToken;
import com.alravel.unitysdk.open.IApplicationListener;
import com.alravel.unitysdk.open.IGameExitListener;
import com.alravel.unitysdk.open.IInitListener;
import com.alravel.unitysdk.open.ILogoutCallback;
import com.alravel.unitysdk.open.ILogoutListener;
import com.alravel.unitysdk.open.IPayListener;
import com.alravel.unitysdk.open.IUserExtraCallback;
import com.alravel.unitysdk.open.IUserListener;
import com.alravel.unitysdk.open.PayParams;
import com.alravel.unitysdk.open.UserExtraData;
import com.alravel.unitysdk.plugin.APYXPluginExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APYXCore {
    /**
     * Set by both attachBaseContext and init, and the later call wins; every lifecycle and pay
     * call passes this context to the manager.
     */
    private static Context context;
    /**
     * Filled by attachBaseContext, with config holding the whole parsed object; they stay null if
     * the asset never parses as JSON.
     */
    private static JSONObject userData;
    private static JSONArray plugins;
    private static JSONObject config;
    /**
     * Never null after attachBaseContext, because readMetaData falls back to an empty Bundle.
     */
    private static Bundle metaData;

    private static Application application;
    /**
     * Rebuilt on each attachBaseContext. Proxy listeners come first, in the comma order from the
     * manifest, then the game application listener, and every notify method walks them in that
     * order.
     */
    private static List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>(2);

    /**
     * Set when a login or switch succeeds; cleared on login failure, logout success, logout
     * notification and exit.
     */
    private static boolean loggedIn = false;

    public static final Context getContext() {
        return context;
    }

    public static void init(Context context, IInitListener listener) {
        // Overwrites the context stored by attachBaseContext before the manager's init starts.
        APYXCore.context = context;
        APYXUnityManager.getInstance().init(listener);
    }

    public static JSONObject getConfig() {
        return config;
    }

    public static JSONObject getUserData() {
        return userData;
    }

    public static JSONArray getPlugins() {
        return plugins;
    }

    public static Application getApplication() {
        return application;
    }

    public static void notifyProxyCreate(Application application) {
        // Calls onProxyCreate on each listener built in attachBaseContext; if attachBaseContext
        // has not run, the list is empty and nothing happens.
        for (IApplicationListener applicationListener : applicationListeners) {
            applicationListener.onProxyCreate();
        }
    }


    public static void attachBaseContext(Application application, Context context) {
        APYXCore.context = context;
        APYXCore.application = application;
        // Clearing first keeps listeners from an earlier attach from being notified again.
        applicationListeners.clear();

        ALog.setContext(context);

        // The asset must hold one JSON object; on JSONException the error is printed and config,
        // userData and plugins keep their earlier values.
        String configText = SDKTools.readAsset(context, "apyx_data.properties");
        try {
            JSONObject js = new JSONObject(configText);
            config = js;
            userData = js.optJSONObject("u_data");
            plugins = js.optJSONArray("plugins");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        APYXCore.metaData = APYXCore.readMetaData(context);

        // The value is a comma-separated list of class names. For example, ".a.B,com.x.C" gives
        // two listeners; empty pieces are skipped, and classes that fail to load are dropped.
        if (APYXCore.metaData.containsKey("APYX_APPLICATION_PROXY_NAME")) {
            String applicationNameList = APYXCore.metaData.getString("APYX_APPLICATION_PROXY_NAME");
            String[] applicationNameArray = applicationNameList.split(",");
            for (String applicationName : applicationNameArray) {
                if (!TextUtils.isEmpty(applicationName)) {
                    ALog.d("APYXSDK", "add a new application listener:" + applicationName);
                    IApplicationListener applicationListener = APYXCore.createApplicationListener(APYXCore.application, applicationName);
                    if (applicationListener != null) {
                        applicationListeners.add(applicationListener);
                    }
                }
            }
        }

        // The game's own application class is added last, so it gets each callback after the proxy
        // listeners.
        if (APYXCore.metaData.containsKey("APYX_Game_Application")) {
            String gameApp = APYXCore.metaData.getString("APYX_Game_Application");
            IApplicationListener applicationListener = APYXCore.createApplicationListener(APYXCore.application, gameApp);
            if (applicationListener != null) {
                ALog.e("APYXSDK", "add a game application listener:" + gameApp);
                applicationListeners.add(applicationListener);
            }
        }

        // Listeners get onProxyAttachBaseContext only after the config has been read, so
        // getConfig, getUserData and getPlugins are already filled.
        for (IApplicationListener applicationListener : applicationListeners) {
            applicationListener.onProxyAttachBaseContext(context);
        }
    }

    public static void notifyConfigurationChanged(Application application, Configuration configuration) {
        for (IApplicationListener applicationListener : applicationListeners) {
            applicationListener.onProxyConfigurationChanged(configuration);
        }
    }

    /**
     * A name starting with "." is relative to com.alravel.unitysdk, so ".x.Y" becomes
     * "com.alravel.unitysdk.x.Y". The class needs a public no-argument constructor. Load and
     * instantiation errors are printed and return null, and the caller then skips that entry.
     */
    private static IApplicationListener createApplicationListener(Application application, String className) {
        IApplicationListener applicationListener = null;
        if (className != null && !SDKTools.isEmpty(className)) {
            if(className.startsWith(".")) {
                className = "com.alravel.unitysdk" + className;
            }

            Class<?> applicationClass = null;
            try {
                applicationClass = Class.forName(className);
                applicationListener = (IApplicationListener) applicationClass.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
        return applicationListener;
    }

    /**
     * Returns the application meta-data, or an empty Bundle when the package info or its meta-data
     * is missing, so callers can use containsKey without a null check.
     */
    public static Bundle readMetaData(Context context) {
        ApplicationInfo ai;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if(ai == null || ai.metaData == null) {
                return new Bundle();
            }
            return ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static void logout(final ILogoutCallback logoutCallback) {
        // loggedIn is cleared only when the manager calls back, and the flag changes before the
        // caller's callback runs.
        APYXUnityManager.getInstance().logoutNotify(APYXCore.context, new ILogoutCallback() {
            @Override
            public void onLogout() {
                APYXCore.loggedIn = false;
                logoutCallback.onLogout();
            }
        });

    }

    public static void setCallback(HashMap<String, Object> params, APYXPluginExecutor.Callback callback) {
        // Passes the params and callback to the manager's logEvent.
        APYXUnityManager.getInstance().logEvent(context, params, callback);
    }

    public static void login(Context context, HashMap<String, Object> dic, final IUserListener listener) {
        // Wraps the caller's listener so loggedIn is updated before the caller hears the result; a
        // failure also clears a flag set by an earlier login.
        APYXUnityManager.getInstance().login(context, dic, new IUserListener() {
            @Override
            public void onLoginSuccess(int loginFuncType, APToken aptoken) {
                APYXCore.loggedIn = true;
                listener.onLoginSuccess(loginFuncType, aptoken);
            }

            @Override
            public void onLoginFail(int loginFuncType, String msg) {
                APYXCore.loggedIn = false;
                listener.onLoginFail(loginFuncType, msg);
            }
        });
    }

    public static void switchLogin(Context context, HashMap<String, Object> dic, final IUserListener listener) {
        // Same flag handling as login, but through the manager's loginAlternate.
        APYXUnityManager.getInstance().loginAlternate(context, dic, new IUserListener() {
            @Override
            public void onLoginSuccess(int loginFuncType, APToken aptoken) {
                APYXCore.loggedIn = true;
                listener.onLoginSuccess(loginFuncType, aptoken);
            }

            @Override
            public void onLoginFail(int loginFuncType, String msg) {
                APYXCore.loggedIn = false;
                listener.onLoginFail(loginFuncType, msg);
            }
        });
    }

    public static void logoutWithListener(Context context, final ILogoutListener listener) {
        // Only success clears loggedIn; after fail the flag keeps its value.
        APYXUnityManager.getInstance().logout(context, null,
                new ILogoutListener() {
                    @Override
                    public void success() {
                        APYXCore.loggedIn = false;
                        listener.success();
                    }

                    @Override
                    public void fail(int code) {
                        listener.fail(code);
                    }
                });
    }

    public static void exitGame(Context context, final IGameExitListener listener) {
        // Only onExit clears loggedIn; an error or a cancel leaves the flag set.
        APYXUnityManager.getInstance().exitGame(context, null, new IGameExitListener() {
            @Override
            public void onExitError(int code, String msg) {
                listener.onExitError(code, msg);
            }

            @Override
            public void onExit() {
                APYXCore.loggedIn = false;
                listener.onExit();
            }

            @Override
            public void onCancel() {
                listener.onCancel();

            }
        });
    }

    public static void pay(PayParams payParams, final IPayListener listener) {
        APYXUnityManager.getInstance().pay(APYXCore.context, payParams, listener);
    }

    public static void submitExtraData(UserExtraData userExtraData,
                                       final IUserExtraCallback listener) {
        // Before any successful login, the data is dropped and the listener is not called.
        if (loggedIn) {
            APYXUnityManager.getInstance().submitExtraData(userExtraData, listener);
        }
    }

    public static APToken getToken() {
        // Reads the token that APYXUser stored on its last verified login.
        return APYXUser.getToken();
    }

    public static void onStart() {
        // The lifecycle forwards use the stored context, so attachBaseContext or init must have
        // run first.
        APYXUnityManager.getInstance().start(context);
    }

    public static void onStop() {
        APYXUnityManager.getInstance().stop(context);
    }

    public static void onDestroy() {
        APYXUnityManager.getInstance().destroy();
    }

    public static void onRestart() {
        APYXUnityManager.getInstance().restart(context);
    }

    public static void onResume() {
        APYXUnityManager.getInstance().resume(context);
    }

    public static void onPause() {
        APYXUnityManager.getInstance().pause(context);
    }


}
