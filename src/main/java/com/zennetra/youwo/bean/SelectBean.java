/*
 * Holds search filter state: selected order and skill type lists, numeric criteria, a sort string
 * and a tag. getFilter and getICanFilter clear the shared fliters field, then, if a tag is set,
 * turn it into an 'orderTypeId:n' or 'canTypeId:n' clause, n being the tag's index in iWantLabel
 * or iCanLabel. The constructor copies allInterest into orderTypes and iCanLabel into canTypes.
 */
package com.zennetra.youwo.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectBean implements Serializable {

    public ArrayList<String> orderTypes = new ArrayList<String>();
    public List<String> canTypes = new ArrayList<String>();

    public int startTime;
    public int money;
    public int moneyType;
    public int ageGroup;
    public int activeOrder;
    public int gender;
    private String fliters = "";

    public String q;
    public int radius = 1000000;
    public int distance;
    /**
     * Sort strings are field:value pairs separated by '|'.
     */
    public static final String NORMALSORTBY = "timeSpan3Min:-1|distance:1|addtime:-1";//正常排序附近新鲜火爆
    public static final String NEARESTSORTBY = "distance:1";//按距离排序
    public static final String HOT = "hot";
    public String sortby = NORMALSORTBY;//正常排序附近新鲜火爆
    public String tag = null;

    public static String[] allInterest = {"新鲜", "附近", "火爆", "土豪", "唱歌",
            "聚餐", "游戏", "聊天", "旅游", "颜值", "跑腿", "恋爱", "摄影", "运动", "酒吧", "问答"};
    public static String[] iWantLabel = {"土豪", "唱歌", "聚餐", "游戏", "聊天",
            "旅游", "颜值", "跑腿", "恋爱", "摄影", "运动", "酒吧", "问答"};

    /**
     * Clearing fliters first stops repeated calls from appending; a null or empty tag returns an
     * empty string.
     */
    public final String getICanFilter() {
        fliters = "";
        if (!TextUtils.isEmpty(tag)) {
            HELP_FILTER("canTypeId:" + findCanTypeId(tag));

        }
        return fliters;
    }

    public final String getFilter() {
        fliters = "";
        if (!TextUtils.isEmpty(tag)) {
            HELP_FILTER("orderTypeId:" + findOrderTypeId(tag));

        }
        return fliters;
    }

    /**
     * Linear search, e.g. '唱歌' yields 1; an unknown label also yields 0, the first entry's index.
     * Indices count within iWantLabel, whose entries sit three places later in allInterest and so
     * in orderTypes.
     */
    public static final int findOrderTypeId(String label) {
        for (int i = 0; i < iWantLabel.length; i++) {
            if (iWantLabel[i].equals(label)) {
                return i;
            }
        }
        return 0;
    }

    public static String[] iCanLabel = {"唱歌", "泡吧", "游戏", "聊天", "导游",
            "模特", "跑腿", "约会", "摄影", "运动", "酒吧", "设计", "家教", "问答"};

    public static String[] iCanLabelFirst = {"新鲜", "附近", "唱歌", "泡吧", "游戏",
            "聊天", "导游", "模特", "跑腿", "约会", "摄影", "运动", "酒吧", "设计", "家教",
            "问答"};

    /**
     * Same search over iCanLabel, e.g. '泡吧' yields 1 and an unknown label 0; iCanLabelFirst holds
     * the same labels two places later.
     */
    public static final int findCanTypeId(String label) {
        for (int i = 0; i < iCanLabel.length; i++) {
            if (iCanLabel[i].equals(label)) {

                return i;
            }
        }

        return 0;
    }


    /**
     * The first clause is stored as is and later ones are appended after '|'; each getter adds at
     * most one.
     */
    private void HELP_FILTER(String filter) {
        if (TextUtils.isEmpty(fliters)) {
            fliters = filter;
        } else {
            fliters = fliters + "|" + filter;
        }
    }

    public SelectBean() {

        for (int i = 0; i < allInterest.length; i++) {
            orderTypes.add(allInterest[i]);
        }

        for (int i = 0; i < iCanLabel.length; i++) {
            canTypes.add(iCanLabel[i]);
        }
    }

}
