/*
 * Wraps one private SharedPreferences file that holds boolean flags and Serializable objects. An
 * object goes through ObjectOutputStream, then Base64 without line breaks, and is stored as a
 * string under its key; readObjectExt reverses those steps. Both sides must therefore keep the
 * NO_WRAP flag, and the stored class must still deserialize. Writes use apply, so they reach
 * memory at once and disk later.
 */
package com.zennetra.youwo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SharedPreferences 存取（文件名 "youwo_sp"）。对象用 Java 序列化后以 Base64 文字保存，
 * 所以 saveObjectExt 的对象必须可序列化（例如 ArrayList&lt;String&gt;）。
 */
public class SPUtil {
    private static final String FILE_NAME = "youwo_sp";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 没保存过的键读出 false。
     */
    public static boolean getBoolean(Context context, String key) {
        return getSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * 保存失败（对象不能序列化）时只打印异常，原来的值保持不变。
     */
    public static void saveObjectExt(Context context, String key, Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // A non-Serializable object throws ClassCastException here, and the catch below
            // absorbs it before anything is written.
            oos.writeObject((Serializable) object);
            // Closing flushes the object stream, so bos holds the complete bytes before encoding.
            oos.close();
            String value = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
            getSharedPreferences(context).edit().putString(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 没保存过或读不出来时返回 null。
     */
    public static Object readObjectExt(Context context, String key) {
        String value = getSharedPreferences(context).getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            // A value that is not valid Base64, or a class that no longer deserializes, lands in
            // the catch and returns null, just like a missing key.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
