/*
 * Serializable wrapper around an array of UserInfo records.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class UserInfos extends BasePhpBean implements Serializable {
    public UserInfo[] userInfos;
}
