package com.alravel.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Device and app facts sent to the SDK server with the channel lookup.
 */
public class APYXInformation {

	private final Map<String, Object> info = new HashMap<String, Object>();

	public static APYXInformation create(Context context) {
		APYXInformation information = new APYXInformation();
		Map<String, Object> info = information.info;
		info.put("packageName", context.getPackageName());
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			info.put("versionName", pi.versionName);
			info.put("versionCode", pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		info.put("deviceID", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		info.put("brand", Build.BRAND);
		info.put("model", Build.MODEL);
		info.put("osVersion", Build.VERSION.RELEASE);
		info.put("sdkInt", Build.VERSION.SDK_INT);
		return information;
	}

	public Map<String, Object> toMap() {
		return info;
	}
}
