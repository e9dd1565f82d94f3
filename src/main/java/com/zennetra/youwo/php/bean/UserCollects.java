/*
 * Serializable wrapper around an array of UserCollect records.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class UserCollects extends BasePhpBean implements Serializable {

    public UserCollect[] userCollect;
}
