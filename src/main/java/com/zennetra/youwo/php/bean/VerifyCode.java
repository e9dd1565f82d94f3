/*
 * Pairs a phone number text with an int verification code.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class VerifyCode extends BasePhpBean implements Serializable {

    //电话号码
    public String phone;

    //验证码
    public int verifyCode;
}
