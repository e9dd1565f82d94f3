/*
 * Holds a long id and an integer comment status, both assigned by its constructor.
 */
package com.zennetra.youwo.bean;

public class MyOlderCommentBean  {

	public long OlderId;
	public int  OlderCommentStatu;
	public MyOlderCommentBean(long olderId, int olderCommentStatu) {
		super();
		OlderId = olderId;
		OlderCommentStatu = olderCommentStatu;
	}
	
	
}
