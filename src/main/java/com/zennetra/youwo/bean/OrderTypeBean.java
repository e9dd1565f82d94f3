/*
 * Order type label with a flag holding its selected state.
 */
package com.zennetra.youwo.bean;

public class OrderTypeBean {
    public String orderTypeName;
    public boolean isSelected;
}
