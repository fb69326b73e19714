package com.alravel.unitysdk.open;

/**
 * A finished payment as the channel plugin reports it: the order, whether it was paid, and a
 * text about it.
 */
public class PayResult {

	private String orderID;
	private boolean payResult;
	private String extension;

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public void setPayResult(boolean payResult) {
		this.payResult = payResult;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
