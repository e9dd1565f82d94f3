/*
 * Reply carrying a single exchangeId as a long, plus code and msg.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class ExchangeId extends BasePhpBean implements Serializable {
    public long exchangeId;
}
