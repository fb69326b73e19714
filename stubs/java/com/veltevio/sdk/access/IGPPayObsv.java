/*
 * Stand-in for the GuoPan SDK's pay observer (com.veltevio.sdk.access.IGPPayObsv).
 * Called on the main thread after the call returns.
 */
package com.veltevio.sdk.access;

public interface IGPPayObsv {
	void onPayFinish(GPPayResult result);
}
