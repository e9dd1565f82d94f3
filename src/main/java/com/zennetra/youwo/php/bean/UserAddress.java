/*
 * Postal address record that xUtils stores under a caller-assigned id. isDefault is an int flag
 * rather than a boolean, so test it against 1.
 */
package com.zennetra.youwo.php.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

public class UserAddress extends BasePhpBean implements Serializable {

    @Id
    @NoAutoIncrement
    public int id;

    //地址
    public String address;

    //姓名
    public String name;

    //电话.
    public String phone;

    //邮编
    public String zipCode;

    //是否是默认,0不是,1是,默认都是不是
    public int isDefault;
}
