/*
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework.PlatformDb): the account a platform was
 * authorized with, kept in the app's shared preferences (file "ShareSDK_<platform name>") so it
 * outlives the app run, as the SDK keeps it.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {
	private static final String KEY_USER_NAME = "userName";
	private final SharedPreferences prefs;

	PlatformDb(Context context, String platformName) {
		prefs = context.getSharedPreferences("ShareSDK_" + platformName, Context.MODE_PRIVATE);
	}

	/** The authorized account's name, or null while the platform is not authorized. */
	public String getUserName() {
		return prefs.getString(KEY_USER_NAME, null);
	}

	void putUserName(String userName) {
		prefs.edit().putString(KEY_USER_NAME, userName).commit();
	}

	void removeAccount() {
		prefs.edit().clear().commit();
	}
}
