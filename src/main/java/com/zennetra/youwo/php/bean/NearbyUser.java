/*
 * One nearby user: uid, distance, lastLoginTime and a position array.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class NearbyUser implements Serializable {
    public int uid;
    public int distance;
    public String lastLoginTime;

    public double[] position;
}
