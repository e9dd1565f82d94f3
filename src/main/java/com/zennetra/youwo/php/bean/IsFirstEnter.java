/*
 * Reply carrying the isFirstEnter and money ints, plus code and msg.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class IsFirstEnter extends BasePhpBean implements Serializable {
    public int isFirstEnter;
    public int money;
}
