/*
 * Holds an order id with its apply status, order status, apply count and discuss count, all set by
 * the constructor as public fields.
 */
package com.zennetra.youwo.bean;

public class RefreshOrderBean {
	public long orderId;
	public int applyStatus;
	public int orderStatus;
	public int applyNum;
	public int discussNum;
	
	public RefreshOrderBean(long orderId, int applyStatus, int orderStatus,
			int applyNum, int discussNum) {
		super();
		this.orderId = orderId;
		this.applyStatus = applyStatus;
		this.orderStatus = orderStatus;
		this.applyNum = applyNum;
		this.discussNum = discussNum;
	}

}
