/*
 * Stand-in for the GuoPan SDK's login result (com.veltevio.sdk.access.GPUserResult).
 * mErrCode: 0 = logged in (GPApi.login).
 */
package com.veltevio.sdk.access;

public class GPUserResult {
	public int mErrCode;
}
