/*
 * Orders CityBean entries by sortLetter and pins the two marker values to the ends.
 */
package com.zennetra.youwo.utils;

import com.zennetra.youwo.bean.CityBean;

import java.util.Comparator;

/**
 * 城市按首字母排序："@" 排最前，"#" 排最后，其余按字母。
 */
public class PinyinComparator implements Comparator<CityBean> {

    public int compare(CityBean o1, CityBean o2) {
        if (o1.sortLetter.equals(o2.sortLetter)) {
            return 0;
        } else if (o1.sortLetter.equals("@") || o2.sortLetter.equals("#")) {
            return -1;
        } else if (o1.sortLetter.equals("#") || o2.sortLetter.equals("@")) {
            return 1;
        } else {
            return o1.sortLetter.compareTo(o2.sortLetter);
        }
    }
}
