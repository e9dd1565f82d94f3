/*
 * Bundles the three paging arguments of a comment fetch; they are set at construction but stay
 * public and mutable.
 */
package com.zennetra.youwo.bean;

public class GetDiscussBean {
	
	/*	 "orderId": "要拉取评论的订单ID",
	 	 "curDiscussId":"当前的评论id",
	 	 "expectedCount": "想要拉取的条数"*/
		
		public long orderId;
		public long curDiscussId;
		public int expectedCount;
		public GetDiscussBean(long orderId, long curDiscussId, int expectedCount) {
			super();
			this.orderId = orderId;
			this.curDiscussId = curDiscussId;
			this.expectedCount = expectedCount;
		}
		

}
