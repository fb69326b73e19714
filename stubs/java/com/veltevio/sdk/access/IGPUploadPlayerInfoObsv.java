/*
 * Stand-in for the GuoPan SDK's role upload observer (com.veltevio.sdk.access.IGPUploadPlayerInfoObsv).
 * Called on the main thread after the call returns.
 */
package com.veltevio.sdk.access;

public interface IGPUploadPlayerInfoObsv {
	void onUploadFinish(GPUploadPlayerInfoResult result);
}
