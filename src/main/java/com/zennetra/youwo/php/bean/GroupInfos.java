/*
 * Reply with two GroupInfo arrays, groupArr and customizeGroup.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class GroupInfos extends BasePhpBean implements Serializable {
    public GroupInfo[] groupArr;
    public GroupInfo[] customizeGroup;
}
