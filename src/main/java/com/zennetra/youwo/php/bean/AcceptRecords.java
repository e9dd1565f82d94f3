/*
 * A paged reply: the acceptRecord array plus totalPage and totalNum counts.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class AcceptRecords extends BasePhpBean  implements Serializable {
    public int totalPage;
    public int totalNum;
    public AcceptRecord[] acceptRecord;
}
