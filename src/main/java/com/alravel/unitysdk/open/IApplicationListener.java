/*
 * Proxy hooks for the three application events APYXApplication forwards to APYXCore.
 */
package com.alravel.unitysdk.open;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
	public void onProxyCreate();

	public void onProxyAttachBaseContext(Context base);

	public void onProxyConfigurationChanged(Configuration newConfig);

}
