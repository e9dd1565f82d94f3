/*
 * Holds one group entry with its creator, a location double array, tags, an icon and a member int
 * array. Its id is an xUtils primary key that is not auto-incremented.
 */
package com.zennetra.youwo.php.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

public class GroupInfo extends BasePhpBean implements Serializable {
    @Id
    @NoAutoIncrement
    public int id;
    public int createId;
    public String createTime;
    public String desc;
    public String groupId;
    public String address;
    public double [] location;
    public String groupName;
    public int num;
    public String tags;
    public long icon;
    public int [] member;
}
