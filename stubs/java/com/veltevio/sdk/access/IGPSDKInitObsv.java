/*
 * Stand-in for the GuoPan SDK's init observer (com.veltevio.sdk.access.IGPSDKInitObsv).
 * Called on the main thread after the call returns.
 */
package com.veltevio.sdk.access;

public interface IGPSDKInitObsv {
	void onInitFinish(GPSDKInitResult result);
}
