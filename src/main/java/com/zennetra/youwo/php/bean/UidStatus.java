/*
 * Online status of one uid, stored via xUtils with the uid as its caller-assigned primary key.
 */
package com.zennetra.youwo.php.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

public class UidStatus implements Serializable {

    @Id
    @NoAutoIncrement
    public int uid;

    //用户状态值,0隐身,1离线,2在线
    public int status;
}
