/*
 * Stand-in for ThinkAndroid's TAIConfig: the app's settings in SharedPreferences. An int key is a
 * resource id: a string resource stands for its value, any other resource for its name.
 */
package com.ta.util.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

/**
 * This stub is one class that keeps every setting in SharedPreferences, unlike ThinkAndroid, where
 * TAIConfig is an interface with a preference-backed and a properties-backed implementation.
 */
public class TAIConfig {
    private final Resources resources;
    private final SharedPreferences preferences;

    public TAIConfig(Context context) {
        resources = context.getResources();
        preferences = context.getSharedPreferences("ta_config", Context.MODE_PRIVATE);
    }

    private String key(int resId) {
        if ("string".equals(resources.getResourceTypeName(resId))) {
            return resources.getString(resId);
        }
        return resources.getResourceEntryName(resId);
    }

    public boolean getBoolean(int key, boolean defValue) {
        return getBoolean(key(key), defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBoolean(int key, boolean value) {
        setBoolean(key(key), value);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(int key, int defValue) {
        return getInt(key(key), defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setInt(int key, int value) {
        setInt(key(key), value);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(int key, long defValue) {
        return preferences.getLong(key(key), defValue);
    }

    public void setLong(int key, long value) {
        preferences.edit().putLong(key(key), value).apply();
    }

    public double getDouble(int key, double defValue) {
        String name = key(key);
        if (!preferences.contains(name)) {
            return defValue;
        }
        return Double.longBitsToDouble(preferences.getLong(name, 0L));
    }

    public void setDouble(int key, double value) {
        preferences.edit().putLong(key(key), Double.doubleToRawLongBits(value)).apply();
    }

    public String getString(int key, String defValue) {
        return preferences.getString(key(key), defValue);
    }

    public void setString(int key, String value) {
        preferences.edit().putString(key(key), value).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
