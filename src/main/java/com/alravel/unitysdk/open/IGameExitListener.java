/*
 * Reports how an exit request ended: exited, cancelled, or failed.
 */
package com.alravel.unitysdk.open;

public interface IGameExitListener {
	public void onExit();

	public void onCancel();

	public void onExitError(int code, String msg);
}
