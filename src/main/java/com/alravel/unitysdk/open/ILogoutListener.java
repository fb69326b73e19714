/*
 * Result of APYXUnitySDK.logout: success, or failure with a code.
 */
package com.alravel.unitysdk.open;

public interface ILogoutListener {
	public void success();
	
	public void fail(int code);
		
}
