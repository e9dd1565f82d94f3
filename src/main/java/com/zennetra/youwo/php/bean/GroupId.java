/*
 * Reply carrying a single groupId string, plus code and msg.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class GroupId extends BasePhpBean implements Serializable {
    public String groupId;
}
