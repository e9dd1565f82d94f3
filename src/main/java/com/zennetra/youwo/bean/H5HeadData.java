package com.zennetra.youwo.bean;

/**
 * H5页面上标右上角按钮数据
 */
public class H5HeadData {
    /**
     * 客户端动作
     */
    public String clientAction;
    /**
     * icon URL
     */
    public String icon;
    /**
     * js动作
     */
    public String jsAction;
    /**
     * 显示文字
     */
    public String text;
    /**
     * 文字颜色
     */
    public String textColor;
    /**
     * 跳转链接
     */
    public String url;
}
