/*
 * Rates the saved login password for display by checking which character classes it uses (digits,
 * ASCII letters, anything else) and, at the top level, its length.
 */
package com.zennetra.youwo.utils;

import android.text.TextUtils;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;

/**
 * 登录密码的安全等级。LoginCommand 登录时把密码存在配置 R.string.PassWord 下。
 */
public class PasswordUntils {

    /**
     * 只有一类字符（纯数字、纯字母等）为 "低"，两类为 "中"，三类（数字、字母、其他符号）
     * 且长度不少于 8 为 "高"。没有保存密码时为 "未设置"。
     */
    public static String getPasswordLevelString() {
        String password = MyApplication.instance.getCurrentConfig().getString(R.string.PassWord, "");
        if (TextUtils.isEmpty(password)) {
            return "未设置";
        }
        boolean digit = false, letter = false, other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isDigit(c)) {
                digit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else {
                other = true;
            }
        }
        int kinds = (digit ? 1 : 0) + (letter ? 1 : 0) + (other ? 1 : 0);
        // Length matters only for the top rating. For example, "ab12!x" has three classes but only
        // six characters, so it rates "中".
        if (kinds == 3 && password.length() >= 8) {
            return "高";
        }
        return kinds >= 2 ? "中" : "低";
    }
}
