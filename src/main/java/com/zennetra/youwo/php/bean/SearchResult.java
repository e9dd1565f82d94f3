/*
 * Search response holding timing, total and num counts, and SearchItem hits.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class SearchResult extends BasePhpBean implements Serializable {

    public float searchtime;

    public int total;

    public int num;

    public SearchItem[] items;
}
