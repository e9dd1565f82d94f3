/*
 * Pairs a long id with a comment string, both assigned by its only constructor.
 */
package com.zennetra.youwo.bean;

public class DetialOlderCommentBean {

	public long OlderId;
	public String OlderCommentStr;
	public DetialOlderCommentBean(long olderId, String olderCommentStr) {
		super();
		OlderId = olderId;
		OlderCommentStr = olderCommentStr;
	}
	

}
