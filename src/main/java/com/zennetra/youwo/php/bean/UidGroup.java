/*
 * Splits a user's groups into two GroupInfo arrays, created and attended.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class UidGroup extends BasePhpBean implements Serializable {
    //群组创建列表（创建的是群主）
    public GroupInfo[] create;
    //群组囊括列表（创建的不是群主）
    public GroupInfo[] attend;
}
