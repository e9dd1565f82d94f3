/* Stand-in for Alipay's Base64 helper (obfuscated names a(...)): plain Base64. */
package com.alipay.sdk.encrypt;

public class Base64 {
    /** Encodes bytes as Base64 text. */
    public static String a(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /** Decodes Base64 text, skipping line breaks. */
    public static byte[] a(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
