/*
 * Keeps a process-wide registry that maps string keys to IManager singletons, along with the
 * Context most recently passed in.
 */
package com.alravel.unitysdk.manager;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public class SDKManager {

    private static SDKManager instance;

    private ConcurrentHashMap<String, IManager> managers;

    private static Context appContext;

    public SDKManager(Context context) {
        appContext = context;
        managers = new ConcurrentHashMap<String, IManager>();
    }

    /**
     * The first call fixes the instance; later calls only swap the shared context when a different
     * object, compared by reference, is passed.
     */
    public synchronized static SDKManager getInstance(Context context) {
        if (instance == null) {
            instance = new SDKManager(context);
        } else {
            if (appContext != context) {
                appContext = context;
            }
        }
        return instance;
    }

    //注册单例类
    public void registerManager(String key, IManager value) {
        // Null keys or values are skipped, since ConcurrentHashMap rejects them; a repeated key
        // replaces the earlier manager.
        if (managers != null && key != null && value != null) {
            managers.put(key, value);
        }
    }
}
