/*
 * Describes one plugin package as a version, a file path and a list of DexInfo entries parsed from
 * the JSON config stored inside the package. The path-based constructor extracts that config into
 * the plugin directory and fills the dex list. The no-argument constructor and the static load
 * methods instead rebuild version and path from three preference slots (new, current and last),
 * which the matching save methods write. Static helpers build per-version file and install paths,
 * compare a decrypted digest with the package certificate's digest, and read the version bundled
 * in the app's asset copy.
 */
package com.veltevio.sdk.plugin.info;

import android.text.TextUtils;

import com.veltevio.sdk.plugin.core.PluginDirs;
import com.veltevio.sdk.plugin.util.AssetCopier;
import com.veltevio.sdk.plugin.util.ByteUtil;
import com.veltevio.sdk.plugin.util.CertificateLoader;
import com.veltevio.sdk.plugin.util.DigestUtil;
import com.veltevio.sdk.plugin.util.FileUtil;
import com.veltevio.sdk.plugin.util.Logger;
import com.veltevio.sdk.plugin.util.PrefsHelper;
import com.veltevio.sdk.plugin.util.StringUtil;
import com.veltevio.sdk.plugin.util.TextFiles;
import com.veltevio.sdk.plugin.util.ZipExtractor;

import java.io.File;
import java.security.cert.Certificate;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginInfo {
    private String version;
    private String path;

    /**
     * Filled only by loadConfig, with one DexInfo per element of the config's dex array in file
     * order; the load*Info factories leave it empty.
     */
    private ArrayList dexList = new ArrayList();

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }

    /**
     * Path is stored before parsing, so it keeps the given value even when extraction fails;
     * version then stays empty.
     */
    public PluginInfo(String assetPath) {
        this.path = assetPath;
        this.version = "";
        loadConfig(assetPath);
    }

    public PluginInfo() {
        this.version = "";
        this.path = "";
    }

    public ArrayList getDexList() {
        return dexList;
    }

    public static String apkName = "gp_sdk_plugin.apk";
    public static String configName = "gp_sdk_plugin_config.json";
    public static String pluginPrefix = "gp_sdk_plugin";
    public static String apkSuffix = ".apk";
    public static String apkPath = "";

    /**
     * Dots in fn become underscores, so "1.2.3" yields pluginDir/gp_sdk_plugin_1_2_3.apk.
     */
    public static String buildApkPath(String fn) {
        fn = fn.replace(".", "_");
        return PluginDirs.pluginDir + File.separator + pluginPrefix + "_" + fn + apkSuffix;
    }

    /**
     * Uses the same naming as buildApkPath but without the suffix: "1.2.3" maps to
     * installDir/gp_sdk_plugin_1_2_3.
     */
    public static String buildInstallDir(String fn) {
        fn = fn.replace(".", "_");
        return PluginDirs.installDir + File.separator + pluginPrefix + "_" + fn.replace(".", "_");
    }

    public void loadConfig(String apkPath) {
        File f = new File(apkPath);
        // Only the config entry is extracted, into the plugin directory. When that fails, the
        // object is left unchanged.
        if (ZipExtractor.extract(f, PluginDirs.pluginDir + File.separator, configName, false).success) {
            String cp = PluginDirs.pluginDir + File.separator + configName;
            String config = TextFiles.read(cp, "utf-8").toString();
            try {
                JSONObject root = new JSONObject(config);
                // A JSONException from any missing key or wrong type stops parsing at that point.
                // Whatever version and DexInfo entries were already stored are kept.
                this.version = root.getString("version");
                //-- Dex list --
                JSONArray darray = root.getJSONArray("dex");
                for (int i = 0; i < darray.length(); i++) {
                    JSONObject item = (JSONObject) darray.get(i);
                    DexInfo di = new DexInfo();
                    di.setName(item.getString("name"));
                    // The dex file path is always built from dexDir and the configured name; it is
                    // never read from the config.
                    di.setPath(PluginDirs.dexDir + File.separator + di.getName());
                    di.setEntry(item.getString("entry"));
                    di.setPriority(item.getInt("priority"));
                    ArrayList entryList = new ArrayList();
                    JSONArray entryArray = item.getJSONArray("entrys");
                    for (int j = 0; j < entryArray.length(); j++) {
                        // Each element is cast to String. A non-string element throws
                        // ClassCastException, which the JSONException handler below does not
                        // catch.
                        entryList.add((String) entryArray.get(j));
                        Logger.debug("GPSDK_PLUGIN_GPSDKPluginInfo", "dex:" + di.getName() + "" + entryArray.get(j));
                    }
                    di.setEntries(entryList);
                    this.dexList.add(di);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Logger.debug("GPSDK_PLUGIN_GPSDKPluginInfo", e.getMessage());
            }
        }
    }

    /**
     * Reads the pending plugin recorded by saveNewInfo. Missing keys give empty strings, so
     * isValid returns false for a slot that was never saved.
     */
    public static PluginInfo loadNewInfo() {
        PluginInfo pi = new PluginInfo();
        pi.setVersion(PrefsHelper.getStringWithDefault("PLUGIN_INFO_NEW_VERSION", ""));
        pi.setPath(PrefsHelper.getStringWithDefault("PLUGIN_INFO_NEW_PATH", ""));
        return pi;
    }

    /**
     * Reads the slot written by saveCurrentInfo, with empty strings for missing keys.
     */
    public static PluginInfo loadCurrentInfo() {
        PluginInfo pi = new PluginInfo();
        pi.setVersion(PrefsHelper.getStringWithDefault("PLUGIN_INFO_CUR_VERSION", ""));
        pi.setPath(PrefsHelper.getStringWithDefault("PLUGIN_INFO_CUR_PATH", ""));
        return pi;
    }

    /**
     * Reads the slot written by saveLastInfo, with empty strings for missing keys.
     */
    public static PluginInfo loadLastInfo() {
        PluginInfo pi = new PluginInfo();
        pi.setVersion(PrefsHelper.getStringWithDefault("PLUGIN_INFO_LAST_VERSION", ""));
        pi.setPath(PrefsHelper.getStringWithDefault("PLUGIN_INFO_LAST_PATH", ""));
        return pi;
    }

    /**
     * Each save writes path and then version as two separate commits to the default preferences.
     */
    public static void saveCurrentInfo(PluginInfo pi) {
        PrefsHelper.putString("PLUGIN_INFO_CUR_PATH", pi.getPath());
        PrefsHelper.putString("PLUGIN_INFO_CUR_VERSION", pi.getVersion());
    }

    public static void saveNewInfo(PluginInfo pi) {
        PrefsHelper.putString("PLUGIN_INFO_NEW_PATH", pi.getPath());
        PrefsHelper.putString("PLUGIN_INFO_NEW_VERSION", pi.getVersion());
    }

    public static void saveLastInfo(PluginInfo pi) {
        PrefsHelper.putString("PLUGIN_INFO_LAST_PATH", pi.getPath());
        PrefsHelper.putString("PLUGIN_INFO_LAST_VERSION", pi.getVersion());
    }

    /**
     * Checks only that both strings are non-empty; it does not check that the file exists.
     */
    public boolean isValid() {
        if (StringUtil.isEmpty(version))
            return false;
        if (StringUtil.isEmpty(path))
            return false;
        return true;
    }

    /**
     * Decrypts the bytes read from the static apkPath with a fixed key to get an expected digest.
     * It then digests the certificate loaded from path, with its encoded bytes turned into a
     * String, and returns true only when the two strings are equal.
     */
    public boolean verifySignature() {
        if (TextUtils.isEmpty(path))
            return false;
        //解密摘要
        byte[] plugin_bytes = FileUtil.readBytes(apkPath);
        byte[] cipherDigest = ByteUtil.decrypt(plugin_bytes, plugin_bytes.length, "#%$*)&*M<><vance".getBytes());
        String decryptDigest = new String(cipherDigest);
        //读取证书
        String cerDigest = null;
        try {
            long start_time = System.currentTimeMillis();
            Certificate cer = CertificateLoader.load(path);
            if (cer != null) {
                byte[] cerBytes = cer.getEncoded();
                String str = new String(cerBytes);
                cerDigest = DigestUtil.digest(str);
            }
            long end_time = System.currentTimeMillis();
            Logger.debug("GPSDK_PLUGIN_GPSDKPluginInfo", "校验签名耗时：" + (end_time - start_time) + cerDigest + decryptDigest);
        } catch (Exception e) {
            Logger.error("GPSDK_PLUGIN_GPSDKPluginInfo", "校验签名出现异常");
            // After an exception cerDigest becomes empty. When no certificate loads, it stays
            // null, and a null cerDigest always compares unequal.
            cerDigest = "";
        }
        Logger.error("GPSDK_PLUGIN_GPSDKPluginInfo", decryptDigest.equals(cerDigest) + "");
        return decryptDigest.equals(cerDigest);
    }
    public static String readAssetVersion() {
        String ver = "0.0.0.0";
        String tmpApkPath = PluginDirs.pluginDir + File.separator + apkName + ".temp";
        String targetDir = PluginDirs.configDir;
        AssetCopier.copy(tmpApkPath, apkName);
        if (ZipExtractor.extract(new File(tmpApkPath), targetDir + File.separator, PluginInfo.configName, false).success) {
            String cp = targetDir + File.separator + PluginInfo.configName;
            String config = TextFiles.read(cp, "utf-8").toString();
            try {
                JSONObject root = new JSONObject(config);
                ver = root.getString("version");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        TextFiles.delete(tmpApkPath);
        return ver;
    }
}
