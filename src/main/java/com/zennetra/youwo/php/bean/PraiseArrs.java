/*
 * Serializable page of PraiseArr entries together with a page number.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class PraiseArrs extends BasePhpBean implements Serializable {

    public PraiseArr[] praiseArrs;

    public int pageNum;
}
