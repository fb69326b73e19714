/*
 * Receives an integer result after extra user data is submitted.
 */
package com.alravel.unitysdk.open;

public interface IUserExtraCallback {
	public void onUserExtraCallback(int result);
}
