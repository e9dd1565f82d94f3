/*
 * xUtils database row recording a past login by user id and name.
 */
package com.zennetra.youwo.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

public class LoginRecordBean {
    /**
     * uid is the primary key and is supplied by the caller, not generated.
     */
    @Id
    @NoAutoIncrement
    public int uid;
    public String username;

    @Override
    public String toString() {
        return username;
    }
}
