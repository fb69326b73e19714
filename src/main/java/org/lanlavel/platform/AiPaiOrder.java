/*
 * Holds an order number and the extension data the app submitted with that order, as a mutable
 * pair of strings whose toString prints both fields.
 */
package org.lanlavel.platform;

/**
 * 爱拍订单类
 *
 */
public class AiPaiOrder {
	private String order;//订单号
	private String extension;//APP提交的订单相关信息
	
	public AiPaiOrder(String order, String extension) {
		super();
		this.order = order;
		this.extension = extension;
	}
	
	public String getExtension() {
		return extension;
	}
	
	public String getOrder() {
		return order;
	}
	
	public void setExtension(String extension) {
		this.extension = extension;
	}
	
	public void setOrder(String order) {
		this.order = order;
	}
	
	@Override
	public String toString() {
		return "AiPaiOrder [order=" + order + ", extension=" + extension + "]";
	}
	
}
