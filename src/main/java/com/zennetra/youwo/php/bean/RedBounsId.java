/*
 * Serializable holder for a single long redBounsId value.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class RedBounsId extends BasePhpBean implements Serializable {

    public long redBounsId;
}
