/*
 * Holds a uid int array and a distance int array side by side.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class UidArray extends BasePhpBean implements Serializable {
    //用户uid数组
    public int[] uidArray;
    //距离数组
    public int[] distanceArray;
}
