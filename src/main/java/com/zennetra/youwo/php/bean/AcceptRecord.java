/*
 * Holds one accept record from a server reply, with xUtils db annotations so it can also be stored
 * as a table row.
 */
package com.zennetra.youwo.php.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

public class AcceptRecord extends BasePhpBean implements Serializable {
    @Id
    @NoAutoIncrement
    public int id;
    public long exchangeId;
    public int moneyType;
    public int charm;

    public int acceptTime;
    public long gifId;
    public int sendUid;
    public int sendTime;
    public int acceptUid;
    public int saleMoney;
    public long icon;
    public int num;
    public String giftName;
    public int status;
}
