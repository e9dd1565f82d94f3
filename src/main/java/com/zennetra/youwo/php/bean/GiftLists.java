/*
 * Paged reply: a giftList array with totalPage and totalNum counts.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class GiftLists extends BasePhpBean implements Serializable {
    public GiftList[] giftList;
    public int totalPage;
    public int totalNum;

}
