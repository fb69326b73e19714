package com.veltevio.sdk.plugin.util;

import android.content.Context;

public class AppContext {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
