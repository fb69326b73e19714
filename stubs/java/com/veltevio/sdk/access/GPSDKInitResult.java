/*
 * Stand-in for the GuoPan SDK's init result (com.veltevio.sdk.access.GPSDKInitResult).
 * mInitErrCode: 0 = ready, 2 = the app id or key is missing (GPApi.initSdk).
 */
package com.veltevio.sdk.access;

public class GPSDKInitResult {
	public int mInitErrCode;
}
