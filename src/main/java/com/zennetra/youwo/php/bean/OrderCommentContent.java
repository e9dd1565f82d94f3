/*
 * One order comment with id, fid, uid, time and content text.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class OrderCommentContent extends BasePhpBean implements Serializable {
    public String content;
    public int fid;
    public int id;
    public String time;
    public int uid;
    public long orderId;
}
