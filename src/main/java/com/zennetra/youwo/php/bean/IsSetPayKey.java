/*
 * Reply carrying a single isSetPayKey int, plus code and msg.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class IsSetPayKey extends BasePhpBean implements Serializable {
    public int isSetPayKey;
}
