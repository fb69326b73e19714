/*
 * Stand-in for the GuoPan SDK's login observer (com.veltevio.sdk.access.IGPUserObsv).
 * Called on the main thread after the call returns.
 */
package com.veltevio.sdk.access;

public interface IGPUserObsv {
	void onFinish(GPUserResult result);
}
