/*
 * Paged reply: an array of OrderCommentContent under data, with page counts.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class OrderComment extends BasePhpBean implements Serializable {
    public OrderCommentContent[] data;
    public int totalPage;
    public int totalNum;
}
