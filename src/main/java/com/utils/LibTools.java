/*
 * Parses integers leniently: the text is trimmed first, and null, empty, non-numeric or
 * out-of-range text gives 0 instead of an exception.
 */
package com.utils;

/**
 * 通用的数字解析：空、null 或不是整数的文字都得 0，不抛异常。
 */
public class LibTools {

    public static int safeParseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long safeParseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
