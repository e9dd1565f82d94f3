/*
 * Carries one comment on an order: writer, target, order id and text, in public fields.
 */
package com.zennetra.youwo.bean;

/**
 * 订单评论
 * 
 */
public class OrderDiscussBean {

    // 评论人id
    public long discussUid;
    // 评论给id
    public long discussToUid;
    // 评论所在的订单id
    public long orderId;
    // 评论内容
    public String discussComment;

    /**
     * Stores arguments as given, with no null or id check.
     */
    public OrderDiscussBean(long discussUid, long discussToUid, long orderId, String discussComment) {
        super();
        this.discussUid = discussUid;
        this.discussToUid = discussToUid;
        this.orderId = orderId;
        this.discussComment = discussComment;
    }

}
