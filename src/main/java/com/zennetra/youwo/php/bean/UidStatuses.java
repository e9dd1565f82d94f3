/*
 * Batch of UidStatus entries, stored via xUtils under the int max as its caller-assigned primary
 * key.
 */
package com.zennetra.youwo.php.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

public class UidStatuses extends BasePhpBean implements Serializable {

    @Id
    @NoAutoIncrement
    public int max;

    public UidStatus[] uidStatuses;
}
