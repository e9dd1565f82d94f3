package com.zennetra.youwo.bean;

import com.zennetra.youwo.php.bean.GiftList;

/**
 * Adds the gift message and the quantity to the base gift fields.
 */
public class SendGiftList extends GiftList{
    /*
     * string	String	是	赠言
     * num	number	是	赠送数量
     * */
    public String wishes;
    public int num;

}
