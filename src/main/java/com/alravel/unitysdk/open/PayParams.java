package com.alravel.unitysdk.open;

/**
 * One payment. APYXPay hands its fields to the channel plugin by name (SDKTools.toMap), so the
 * field names are the keys the channel reads; fields without a setter reach it as null. price is in
 * fen (1/100 yuan).
 */
public class PayParams {

	private String time;
	private String productId;
	private int buyNum;
	private int price;
	private String orderID;
	private String productName;
	private String productDesc;
	private String serverId;
	private String serverName;
	private String extension;
	private String icon;
	private String roleId;

	public String getOrderID() {
		return orderID;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	@Override
	public String toString() {
		return "PayParams [orderID=" + orderID + ", productId=" + productId + ", productName=" + productName
				+ ", price=" + price + ", buyNum=" + buyNum + ", serverName=" + serverName + "]";
	}
}
