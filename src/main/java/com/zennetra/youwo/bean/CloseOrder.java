/*
 * Holds an order id with an integer close type, both passed to the constructor.
 */
package com.zennetra.youwo.bean;

public class CloseOrder {
	
	public long orderid;
	public int closeType;

	public CloseOrder(long orderid, int closeType) {
		super();
		this.orderid = orderid;
		this.closeType = closeType;
	}
	

}
