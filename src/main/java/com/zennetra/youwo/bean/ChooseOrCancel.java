/*
 * Carries an order id and an application id, both set by the constructor.
 */
package com.zennetra.youwo.bean;

public class ChooseOrCancel {

	public long orderId;
	public long applyId;
	
	public ChooseOrCancel(long orderId, long applyId) {
		super();
		this.orderId = orderId;
		this.applyId = applyId;
	}
}
