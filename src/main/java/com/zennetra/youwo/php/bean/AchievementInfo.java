/*
 * Holds one achievement task entry, used as an element of AchievementInfos. Its id is an xUtils
 * primary key taken as given rather than auto-incremented.
 */
package com.zennetra.youwo.php.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

public class AchievementInfo implements Serializable {
    @Id
    @NoAutoIncrement
    public int id;
    public int num;
    public String desc;
    public int diamond;
    public String type;
    public int charm;
    public int uid;
    public int icon;
    public int count;
    public int level;
    public String taskName;
}
