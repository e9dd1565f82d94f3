/*
 * Badge record pairing a type code with an id; RedPointType lists the badge categories.
 */
package com.zennetra.youwo.bean;

public class MyRedPoint {

    public enum RedPointType {
        LIKE, /* 有人赞你 */
        FRIEND, /* 新的好友 */
        GROUP, /* 我的群 */
        VISITOR, /* 最新访客 */
        TASK, /* 新的任务 */
        ACHIEVEMENT, /* 我的成就 */
        GIFT /* 最新收到的礼物 */
    }

    public int id;
    /**
     * Kept as a plain int alongside the enum.
     */
    public int type;
    public long redPointId;

    public MyRedPoint() {

    }

}
