/*
 * Turns a Base64 private key and a text into a Base64 signature in one pass: decode the key, build
 * the RSA key, hash and sign the UTF-8 bytes, then encode.
 */
package com.zennetra.youwo.im.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付订单签名：SHA1withRSA，私钥为 Base64 的 PKCS8，结果为 Base64 文字（UTF-8 内容）。
 */
public class SignUtils {

    /**
     * 私钥不对或签名失败时为 null。
     */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Bad Base64, a key that is not PKCS#8 RSA, and signing errors all land here, so
            // callers must check for null.
            e.printStackTrace();
            return null;
        }
    }
}
