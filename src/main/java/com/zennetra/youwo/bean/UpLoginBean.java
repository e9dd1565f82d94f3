/*
 * xUtils database row with a caller-assigned id plus logout and login timestamps.
 */
package com.zennetra.youwo.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

public class UpLoginBean {
    @Id
    @NoAutoIncrement
    public int id;
    public long logoutTime;
    public long loginTime;
}
