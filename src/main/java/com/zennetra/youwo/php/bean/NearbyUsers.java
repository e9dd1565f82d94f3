/*
 * Reply wrapping an array of NearbyUser entries under nearbyUsers.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class NearbyUsers extends BasePhpBean implements Serializable {
    public NearbyUser[] nearbyUsers;
}
