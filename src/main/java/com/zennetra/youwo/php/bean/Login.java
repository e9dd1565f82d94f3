/*
 * Reply for the two login requests, wrapping one UserInfo under userInfo.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class Login extends BasePhpBean implements Serializable {
    public UserInfo userInfo;
}
