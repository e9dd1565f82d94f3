/*
 * Holds one order comment: two ids named fuId and userId, a time string and the comment text, all
 * set by the single constructor. toString prints all four fields for logging.
 */
package com.zennetra.youwo.bean;

public class OrderDetailCommentBean {
			
	public long fuId;
	public long userId;
	
	public String commentTime;
	public String detailComments;
	
	public OrderDetailCommentBean(long fuId, long userId, String commentTime,String detailComments){
		super();
		this.fuId = fuId;
		this.userId = userId;
		this.commentTime = commentTime;
		this.detailComments = detailComments;
	}

	@Override
	public String toString() {
		return "OrderDetailCommentBean [fuId=" + fuId + ", userId=" + userId + ", commentTime=" + commentTime
				+ ", detailComments=" + detailComments + "]";
	}
	
	

}
