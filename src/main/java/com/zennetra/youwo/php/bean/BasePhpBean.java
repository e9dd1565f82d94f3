/*
 * Common reply fields, code and msg, inherited by every response bean that extends it.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class BasePhpBean implements Serializable {
    public int code;
    public String msg;
}
