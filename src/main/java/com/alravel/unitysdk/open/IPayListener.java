/*
 * Payment result; APYXUnitySDK.pay relays both outcomes to the caller unchanged.
 */
package com.alravel.unitysdk.open;

public interface IPayListener {
	public void onPaySuccess(int state,PayResult payRst);
	
	public void onPayFail(int state, String msg);
}
