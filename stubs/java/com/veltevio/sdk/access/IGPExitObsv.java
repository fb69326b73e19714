/*
 * Stand-in for the GuoPan SDK's exit observer (com.veltevio.sdk.access.IGPExitObsv).
 * Called on the main thread after the call returns.
 */
package com.veltevio.sdk.access;

public interface IGPExitObsv {
	void onExitFinish(GPExitResult result);
}
