/*
 * Stand-in for the GuoPan SDK's role upload result (com.veltevio.sdk.access.GPUploadPlayerInfoResult).
 * mResultCode: 0 = uploaded, 1 = refused, no one is logged in (GPApi.uploadPlayerInfo).
 */
package com.veltevio.sdk.access;

public class GPUploadPlayerInfoResult {
	public int mResultCode;
}
