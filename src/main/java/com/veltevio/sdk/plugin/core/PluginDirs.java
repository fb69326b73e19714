package com.veltevio.sdk.plugin.core;

import android.content.Context;

import java.io.File;

public class PluginDirs {
    public static String pluginDir;
    public static String installDir;
    public static String dexDir;
    public static String configDir;

    public static void init(Context context) {
        File root = context.getDir("gp_sdk_plugin", Context.MODE_PRIVATE);
        pluginDir = root.getAbsolutePath();
        installDir = makeDir(root, "install");
        dexDir = makeDir(root, "dex");
        configDir = makeDir(root, "config");
    }

    private static String makeDir(File root, String name) {
        File dir = new File(root, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
