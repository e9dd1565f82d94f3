/*
 * Maps a month and day to a zodiac sign name, using the day on which each sign starts in that
 * month.
 */
package com.zennetra.youwo.utils;

/**
 * 根据月日得到星座
 */
public class ConstellationUtil {

    private static final int[] START_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] NAMES = {"魔羯座", "水瓶座", "双鱼座", "牡羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};

    /**
     * month 1-12，day 1-31。每个星座从 START_DAY 那天开始，例如 1 月 20 日起是水瓶座。
     */
    public static String getConstellation(int month, int day) {
        // Before the start day, the previous sign applies. For example, March 15: 15 < 21 gives
        // NAMES[2]. December 25 uses the thirteenth entry.
        return day < START_DAY[month - 1] ? NAMES[month - 1] : NAMES[month];
    }
}
