/*
 * Formats times, ages and distances for the older screens. Time and distance are handed to Tools,
 * and only the age is worked out here, from a birthday string and the current calendar.
 */
package com.zennetra.youwo.view.utils;

import com.zennetra.youwo.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 旧版界面用的时间、年龄、距离的显示格式。
 */
public class Utils {

    /**
     * 毫秒时间的显示文字，同 Tools.formatDateTime：今天、昨天、明天加时间，其他为 "MM-dd HH:mm:ss"。
     */
    public static String getYWTime(long millis) {
        return Tools.formatDateTime(millis);
    }

    /**
     * 由 yyyyMMdd 形式的生日（例如 "19950822"）算周岁；格式不对时为 0。
     */
    public static int getAge(String birthday) {
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
            // instead of throwing.
            Date date = new SimpleDateFormat("yyyyMMdd").parse(birthday);
            Calendar birth = Calendar.getInstance();
            birth.setTime(date);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // If this year's birthday has not come yet, the plain year difference is one too many.
            // For example, 19950822 checked in early August 25 years later gives 24.
            if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            // A birthday in the future gives a negative difference, which is shown as 0.
            return Math.max(age, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 距离（米）的显示文字，同 Tools.distanceFormat，例如 500 为 "500m"，1500 为 "2km"。
     */
    public static String distanceFormat(double distance) {
        return Tools.distanceFormat(distance);
    }
}
