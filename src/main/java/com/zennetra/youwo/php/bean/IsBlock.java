/*
 * Reply carrying a single isBlock int, plus code and msg.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class IsBlock extends BasePhpBean implements Serializable {
    public int isBlock;
}
