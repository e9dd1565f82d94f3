/* Stand-in for ThinkAndroid's LoggerConfig: whether TALogger writes to the log. */
package com.ta.util.log;

public class LoggerConfig {
    public static boolean DEBUG = true;
}
