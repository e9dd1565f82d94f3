/* Stand-in for ThinkAndroid's TAExternalOverFroyoUtils: cache directories and disk-safe keys. */
package com.ta.util.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TAExternalOverFroyoUtils {

    /** The external cache directory when storage is mounted, else the internal one. */
    public static File getSystemDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        return dir != null ? dir : context.getCacheDir();
    }

    public static File getDiskCacheDir(Context context, String uniqueName) {
        return new File(getSystemDiskCacheDir(context), uniqueName);
    }

    /** The MD5 of the key in hex. */
    public static String hashKeyForDisk(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        }
    }
}
