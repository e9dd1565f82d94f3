/*
 * Holds one gift entry, the element type of GiftLists.giftList. Its id is an xUtils primary key
 * that is not auto-incremented.
 */
package com.zennetra.youwo.php.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

public class GiftList implements Serializable {
    @Id
    @NoAutoIncrement
    public int id;
    public int money;
    public String desc;
    public String limitTime;
    public int moneyType;
    public long gifId;
    public int saleMoney;
    public long icon;
    public int charm;
    public String giftName;
}
