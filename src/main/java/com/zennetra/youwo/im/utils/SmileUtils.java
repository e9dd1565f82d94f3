/*
 * Replaces bracketed smiley codes in chat text with ImageSpans of same-named drawables, and checks
 * whether a string is one such code. getSmiledText finds each candidate with one shared pattern
 * and looks up the drawable by name at run time. It attaches an image only when containsKey also
 * accepts the code, so a match must pass both the resource lookup and the 0 to 88 range. The
 * public constants hold the codes as strings, each equal to its own field name in brackets.
 */
package com.zennetra.youwo.im.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情：文字里的 "[smiley_N]"（N 为 0 到 88）显示成图片 drawable/smiley_N。
 * 聊天页按表情的资源名用反射取下面同名字段的值，所以字段名不能改。
 */
public class SmileUtils {
    /**
     * Matches any run of ASCII digits, so "[smiley_123]" is found here and rejected later by
     * containsKey; getSmiledText scans with find(), while containsKey requires the whole string
     * with matches().
     */
    private static final Pattern SMILEY = Pattern.compile("\\[smiley_(\\d+)\\]");
    /**
     * One past the highest code: the constants run from smiley_0 to smiley_88, which is 89 values.
     */
    private static final int COUNT = 89;

    /**
     * Each value is its field name in brackets, so a value read by field name is exactly the text
     * getSmiledText turns into an image; changing a field's name or its value breaks that pairing.
     */
    public static final String smiley_0 = "[smiley_0]";
    public static final String smiley_1 = "[smiley_1]";
    public static final String smiley_2 = "[smiley_2]";
    public static final String smiley_3 = "[smiley_3]";
    public static final String smiley_4 = "[smiley_4]";
    public static final String smiley_5 = "[smiley_5]";
    public static final String smiley_6 = "[smiley_6]";
    public static final String smiley_7 = "[smiley_7]";
    public static final String smiley_8 = "[smiley_8]";
    public static final String smiley_9 = "[smiley_9]";
    public static final String smiley_10 = "[smiley_10]";
    public static final String smiley_11 = "[smiley_11]";
    public static final String smiley_12 = "[smiley_12]";
    public static final String smiley_13 = "[smiley_13]";
    public static final String smiley_14 = "[smiley_14]";
    public static final String smiley_15 = "[smiley_15]";
    public static final String smiley_16 = "[smiley_16]";
    public static final String smiley_17 = "[smiley_17]";
    public static final String smiley_18 = "[smiley_18]";
    public static final String smiley_19 = "[smiley_19]";
    public static final String smiley_20 = "[smiley_20]";
    public static final String smiley_21 = "[smiley_21]";
    public static final String smiley_22 = "[smiley_22]";
    public static final String smiley_23 = "[smiley_23]";
    public static final String smiley_24 = "[smiley_24]";
    public static final String smiley_25 = "[smiley_25]";
    public static final String smiley_26 = "[smiley_26]";
    public static final String smiley_27 = "[smiley_27]";
    public static final String smiley_28 = "[smiley_28]";
    public static final String smiley_29 = "[smiley_29]";
    public static final String smiley_30 = "[smiley_30]";
    public static final String smiley_31 = "[smiley_31]";
    public static final String smiley_32 = "[smiley_32]";
    public static final String smiley_33 = "[smiley_33]";
    public static final String smiley_34 = "[smiley_34]";
    public static final String smiley_35 = "[smiley_35]";
    public static final String smiley_36 = "[smiley_36]";
    public static final String smiley_37 = "[smiley_37]";
    public static final String smiley_38 = "[smiley_38]";
    public static final String smiley_39 = "[smiley_39]";
    public static final String smiley_40 = "[smiley_40]";
    public static final String smiley_41 = "[smiley_41]";
    public static final String smiley_42 = "[smiley_42]";
    public static final String smiley_43 = "[smiley_43]";
    public static final String smiley_44 = "[smiley_44]";
    public static final String smiley_45 = "[smiley_45]";
    public static final String smiley_46 = "[smiley_46]";
    public static final String smiley_47 = "[smiley_47]";
    public static final String smiley_48 = "[smiley_48]";
    public static final String smiley_49 = "[smiley_49]";
    public static final String smiley_50 = "[smiley_50]";
    public static final String smiley_51 = "[smiley_51]";
    public static final String smiley_52 = "[smiley_52]";
    public static final String smiley_53 = "[smiley_53]";
    public static final String smiley_54 = "[smiley_54]";
    public static final String smiley_55 = "[smiley_55]";
    public static final String smiley_56 = "[smiley_56]";
    public static final String smiley_57 = "[smiley_57]";
    public static final String smiley_58 = "[smiley_58]";
    public static final String smiley_59 = "[smiley_59]";
    public static final String smiley_60 = "[smiley_60]";
    public static final String smiley_61 = "[smiley_61]";
    public static final String smiley_62 = "[smiley_62]";
    public static final String smiley_63 = "[smiley_63]";
    public static final String smiley_64 = "[smiley_64]";
    public static final String smiley_65 = "[smiley_65]";
    public static final String smiley_66 = "[smiley_66]";
    public static final String smiley_67 = "[smiley_67]";
    public static final String smiley_68 = "[smiley_68]";
    public static final String smiley_69 = "[smiley_69]";
    public static final String smiley_70 = "[smiley_70]";
    public static final String smiley_71 = "[smiley_71]";
    public static final String smiley_72 = "[smiley_72]";
    public static final String smiley_73 = "[smiley_73]";
    public static final String smiley_74 = "[smiley_74]";
    public static final String smiley_75 = "[smiley_75]";
    public static final String smiley_76 = "[smiley_76]";
    public static final String smiley_77 = "[smiley_77]";
    public static final String smiley_78 = "[smiley_78]";
    public static final String smiley_79 = "[smiley_79]";
    public static final String smiley_80 = "[smiley_80]";
    public static final String smiley_81 = "[smiley_81]";
    public static final String smiley_82 = "[smiley_82]";
    public static final String smiley_83 = "[smiley_83]";
    public static final String smiley_84 = "[smiley_84]";
    public static final String smiley_85 = "[smiley_85]";
    public static final String smiley_86 = "[smiley_86]";
    public static final String smiley_87 = "[smiley_87]";
    public static final String smiley_88 = "[smiley_88]";

    /**
     * 把文字中的表情代码换成图片；没有对应图片的代码保持原样。
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Spans are set on this Spannable, which holds the same characters as text, so the
        // matcher's offsets on text apply to it unchanged.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        Matcher matcher = SMILEY.matcher(text);
        while (matcher.find()) {
            String name = "smiley_" + matcher.group(1);
            // getIdentifier returns 0 when no drawable has that name, e.g. "[smiley_99]" when
            // there is no smiley_99 image.
            int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            // Both checks must pass: "[smiley_05]" passes containsKey (two digits, 5 < 89) but
            // looks up a drawable named smiley_05, so it becomes an image only if that resource
            // exists.
            if (resId != 0 && containsKey(matcher.group())) {
                // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the code from joining
                // the image span.
                spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Codes that fail either check stay as plain text in the result.
        return spannable;
    }

    /**
     * key 是否正好是一个表情代码，例如 "[smiley_3]"。
     */
    public static boolean containsKey(String key) {
        // matches() requires the whole key to be one code, so "a[smiley_3]" gives false.
        Matcher matcher = SMILEY.matcher(key);
        // The two-digit cap is checked before parseInt and short-circuits, so a long digit run
        // never reaches parseInt; e.g. "[smiley_88]" gives 88 < 89 and true, while "[smiley_89]"
        // gives false.
        return matcher.matches() && matcher.group(1).length() <= 2 && Integer.parseInt(matcher.group(1)) < COUNT;
    }
}
