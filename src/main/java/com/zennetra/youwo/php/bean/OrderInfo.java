/*
 * Holds one order as parsed from replies such as those of signDownOrder and signUpOrder, with
 * location, media, praise and collect state, and the signUp entries. Its id is an xUtils primary
 * key that is not auto-incremented.
 */
package com.zennetra.youwo.php.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

public class OrderInfo extends BasePhpBean implements Serializable {

    @Id
    @NoAutoIncrement
    public int id;
    public int uid;
    public String orderType;
    public double [] position;
    public int sex;
    public String createTime;
    public int selectuid;
    public int money;
    public int looks;
    public long orderId;
    public String address;
    public int moneyType;
    public int commentNum;
    public int isCollect;
    public String desc;
    public long audio;
    public int praise;
    public int isPraise;
    public String completeTime;
    public long [] picture;
    public int audioLen;
    public int collectNum;
    /**
     * changeTime is a long, while createTime, completeTime and applyTime are strings.
     */
    public long changeTime;
    public int status;
    public String applyTime;
    public OrderApplyInfo [] signUp;
    public int [] looks_uid;

}
