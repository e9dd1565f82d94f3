/*
 * Reply carrying the blacklist as an array of int values.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class BlackList extends BasePhpBean implements Serializable {
    public int[] blacklist;
}
