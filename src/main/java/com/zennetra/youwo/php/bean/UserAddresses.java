/*
 * Serializable wrapper around an array of UserAddress records.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class UserAddresses extends BasePhpBean implements Serializable {

    public UserAddress[] userAddress;
}
