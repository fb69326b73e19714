/*
 * Stand-in for the GuoPan SDK's pay result (com.veltevio.sdk.access.GPPayResult).
 * mErrCode: 1 = not paid, the only answer of this stand-in (GPApi.buy).
 */
package com.veltevio.sdk.access;

public class GPPayResult {
	public int mErrCode;
}
