/*
 * Holds one can entry parsed from a server reply, including position, pictures, audio, praise and
 * collect state, and the signUp applicants. Its id is an xUtils primary key that is not
 * auto-incremented.
 */
package com.zennetra.youwo.php.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

public class CanInfo extends BasePhpBean implements Serializable {
    @Id
    @NoAutoIncrement
    public int id;
    public int money;
    public int uid;
    public long canId;
    /**
     * position is a double array, in the same form as OrderInfo.position.
     */
    public double[] position;
    public int looks;
    public String address;
    public int moneyType;
    public String createTime;
    public int[] looks_uid;
    public int praise;
    public String canType;
    public int audioLen;
    public String unit;
    public int commentNum;
    public int isCollect;
    public String desc;
    public int collectNum;
    public int signUpNum;
    public long [] picture;
    public long audio;
    public int isPraise;
    public OrderApplyInfo[] signUp;
    public String title;
}
