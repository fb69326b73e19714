/*
 * Notification that a logout happened, registered through APYXUnitySDK.setLogoutCallback.
 */
package com.alravel.unitysdk.open;

public interface ILogoutCallback {
	
	public void onLogout();
}
