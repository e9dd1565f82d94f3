/*
 * Parses a date-time string with a given SimpleDateFormat pattern into epoch milliseconds.
 */
package com.zennetra.youwo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class StringToLongUtil {

    /**
     * 按格式把时间文字转成毫秒数（默认时区），例如 ("2011-08-22", "yyyy-MM-dd")。
     */
    public static long stringToLong(String strTime, String formatType) throws ParseException {
        // A new formatter is made per call, so concurrent callers share no formatter state.
        // Unparsable text throws ParseException.
        return new SimpleDateFormat(formatType).parse(strTime).getTime();
    }
}
