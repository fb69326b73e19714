/*
 * Forwards application lifecycle events to APYXCore, passing this application along. Android calls
 * attachBaseContext before onCreate, so the log context and the core attachment are already in
 * place when notifyProxyCreate runs.
 */
package com.alravel.unitysdk.open;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alravel.common.log.ALog;
import com.alravel.unitysdk.core.APYXCore;

public class APYXApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		APYXCore.notifyProxyCreate(this);

	}

	@Override
	public void onTerminate() {

	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		ALog.setContext(base);
		APYXCore.attachBaseContext(this, base);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		APYXCore.notifyConfigurationChanged(this, newConfig);
	}
}
