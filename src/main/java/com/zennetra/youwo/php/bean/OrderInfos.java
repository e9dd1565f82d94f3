/*
 * Reply wrapping an array of OrderInfo entries under orderInfos.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class OrderInfos extends BasePhpBean implements Serializable {
    public OrderInfo[] orderInfos;
}
