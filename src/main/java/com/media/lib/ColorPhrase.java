/*
 * Turns a pattern string into styled text. The text between an opening and a closing separator
 * gets innerColor, all other text gets outerColor, and the separators themselves are dropped. The
 * setters return this, so calls chain, and format reads the settings at the time it is called.
 */
package com.media.lib;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 按分隔符给文字分段着色：分隔符之内的文字用 innerColor，其余用 outerColor，分隔符本身去掉。
 * 例如 from("共{3}条").withSeparator("{}") 得到 "共3条"，其中 "3" 为内部颜色。
 */
public class ColorPhrase {
    private final String pattern;
    private char openSeparator = '{';
    private char closeSeparator = '}';
    private int innerColor = 0xFFFF0000;
    private int outerColor = 0xFF000000;

    private ColorPhrase(CharSequence pattern) {
        // A null pattern formats to empty text.
        this.pattern = pattern == null ? "" : pattern.toString();
    }

    public static ColorPhrase from(CharSequence pattern) {
        return new ColorPhrase(pattern);
    }

    /**
     * 两个字符：开始和结束的分隔符，例如 "{}"。
     */
    public ColorPhrase withSeparator(String separator) {
        // Only the first two characters are used; a shorter string makes charAt throw.
        openSeparator = separator.charAt(0);
        closeSeparator = separator.charAt(1);
        return this;
    }

    public ColorPhrase innerColor(int color) {
        innerColor = color;
        return this;
    }

    public ColorPhrase outerColor(int color) {
        outerColor = color;
        return this;
    }

    public CharSequence format() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean inner = false;
        int segmentStart = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // An opener counts only outside a segment and a closer only inside one, so stray
            // separators stay as text. Example: "x{a{b}c" gives outer "x", inner "a{b", outer "c".
            if ((!inner && c == openSeparator) || (inner && c == closeSeparator)) {
                append(builder, pattern.substring(segmentStart, i), inner);
                inner = !inner;
                segmentStart = i + 1;
            }
        }
        // A segment that is never closed is coloured inner up to the end.
        append(builder, pattern.substring(segmentStart), inner);
        return builder;
    }

    private void append(SpannableStringBuilder builder, String text, boolean inner) {
        // Empty segments, such as from "{}" or adjacent separators, add no span.
        if (text.length() == 0) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(inner ? innerColor : outerColor), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
