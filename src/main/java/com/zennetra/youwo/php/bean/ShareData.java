/*
 * Share record persisted through xUtils DbUtils, keyed by an id column that the caller must assign
 * because auto-increment is off.
 */
package com.zennetra.youwo.php.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

public class ShareData implements Serializable {

    @Id
    @NoAutoIncrement
    public int id;

    public int type; //分享类型

    public String time; //分享时间

    public long topicId; //分享的贴子,参与,订单 ID

    public int uid; //进入的用户，参与,订单 创建者Id
}
