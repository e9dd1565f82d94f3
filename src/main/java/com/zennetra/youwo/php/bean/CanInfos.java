/*
 * Reply wrapping an array of CanInfo entries under canInfos.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class CanInfos extends BasePhpBean implements Serializable {
    public CanInfo[] canInfos;
}
