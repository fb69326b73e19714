/*
 * Stand-in for the GuoPan SDK's exit result (com.veltevio.sdk.access.GPExitResult).
 * mResultCode: 1 = the player confirmed the exit (GPApi.exit).
 */
package com.veltevio.sdk.access;

public class GPExitResult {
	public int mResultCode;
}
