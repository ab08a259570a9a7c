/*
 * Passes string, boolean, int and long reads and writes straight to the shared Save store, so
 * Save.instance must be set up before any call.
 */
package com.example.soundtransformer.utils;

import ps.center.control.utils.Save;

/**
 * The old version's static access to the app's SharedPreferences store (the one Save keeps).
 */
public class SPUtils {

    public static void put(String key, String value) {
        Save.instance.put(key, value);
    }

    public static void put(String key, boolean value) {
        Save.instance.put(key, value);
    }

    /**
     * Each getter returns defValue when the key has never been stored.
     */
    public static String getString(String key, String defValue) {
        return Save.instance.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return Save.instance.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return Save.instance.getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return Save.instance.getBoolean(key, defValue);
    }
}
