/*
 * Login result: a state with a token, or a state with a message.
 */
package com.alravel.unitysdk.open;

public interface IUserListener {

	public void onLoginSuccess(int state, APToken result);

	public void onLoginFail(int state, String msg);
}
