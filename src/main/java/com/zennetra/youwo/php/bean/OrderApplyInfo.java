/*
 * One sign-up entry inside OrderInfo.signUp and CanInfo.signUp. Here the coordinates and picture
 * are strings, unlike the numeric arrays on OrderInfo.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class OrderApplyInfo implements Serializable {

    public int uid;
    public String longitude;
    public String time;
    public String latitude;
    public String picture;
    public int isPublic;
    public String address;
    public String desc;
    public long audio;
    public int audioLen;
}
