/*
 * Serializable record of one praise entry: a time text and uid.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class PraiseArr extends BasePhpBean implements Serializable {

    public String time;

    public int uid;
}
