/*
 * Receives the initialization result: success, or a failure state and message.
 */
package com.alravel.unitysdk.open;

public interface IInitListener {
	public void onSuccess();

	public void onFail(int state, String msg);
}
