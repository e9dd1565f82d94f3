/*
 * Summary bean with two int counts and CanInfo and OrderInfo arrays; the counts are separate
 * fields, not computed from array lengths.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class ShortCanOrder extends BasePhpBean implements Serializable {

    /**
     * 未参与参与数
     */
    public int canNum;

    /**
     * 未完成订单数
     */
    public int orderNum;

    /**
     * 未完成发布
     */
    public CanInfo[] canShort;

    /**
     * 未完成订单
     */
    public OrderInfo[] orderShort;
}
