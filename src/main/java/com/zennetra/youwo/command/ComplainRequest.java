/*
 * A Serializable holder of two public long ids, set and read directly.
 */
package com.zennetra.youwo.command;

import java.io.Serializable;

/**
 * ComplainCommand 的请求数据：被投诉的用户和相关订单。
 */
public class ComplainRequest implements Serializable {
    public long complainUid;
    public long orderid;
}
