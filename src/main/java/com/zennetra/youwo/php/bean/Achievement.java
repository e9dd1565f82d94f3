/*
 * Holds one achievement entry. Unlike the reply beans it has no code or msg, and id is an xUtils
 * primary key that is not auto-incremented.
 */
package com.zennetra.youwo.php.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

public class Achievement implements Serializable {
    @Id
    @NoAutoIncrement
    public int id;
    public float abovePercentage;
    public String name;
    public int receiveStatus;
    public int diamondNum;
    public int nextName;
    public int nextDiamondNum;
    public int level;

}
