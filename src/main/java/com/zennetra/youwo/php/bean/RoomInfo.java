/*
 * Serializable room record with id, title, description and member int array.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class RoomInfo extends BasePhpBean implements Serializable {

    public String roomId;

    public String roomTitle;

    public String roomDesc;

    public int[] member;
}
