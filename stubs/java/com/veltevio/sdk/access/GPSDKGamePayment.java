/*
 * Stand-in for the GuoPan SDK's order (com.veltevio.sdk.access.GPSDKGamePayment).
 * The fields the game fills; mItemPrice is in yuan.
 */
package com.veltevio.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment {
	public String mItemName;
	public String mPaymentDes;
	public float mItemPrice;
	public int mItemCount;
	public Activity mCurrentActivity;
	public String mSerialNumber;
	public String mItemId;
	public String mReserved;
}
