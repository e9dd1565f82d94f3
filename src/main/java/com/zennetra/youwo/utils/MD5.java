/*
 * Hashes a byte array with MD5 and formats the 16-byte digest as lowercase hex.
 */
package com.zennetra.youwo.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要，结果为 32 位小写十六进制字符串，例如密码 "123456" 得到
 * "e10adc3949ba59abbe56e057f20f883e"。服务器保存和比较的都是这个值。
 */
public class MD5 {

    public static String getMessageDigest(byte[] buffer) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(buffer);
            byte[] md = digest.digest();
            char[] str = new char[md.length * 2];
            int k = 0;
            for (byte b : md) {
                // Each byte yields two characters, high nibble first. The mask drops sign-extended
                // bits, so byte 0xE1 (-31) gives 'e' then '1'.
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }
}
