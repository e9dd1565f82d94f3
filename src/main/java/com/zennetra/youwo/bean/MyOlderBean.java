/*
 * Pairs a user id with an integer status, both set by the constructor.
 */
package com.zennetra.youwo.bean;

public class MyOlderBean {

	public MyOlderBean(long userId, int olderStatu) {
		super();
		UserId = userId;
		OlderStatu = olderStatu;
	}

	public long UserId;
	public int OlderStatu;
	
	
}
