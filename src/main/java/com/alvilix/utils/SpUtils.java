/*
 * Reads and writes booleans and strings in one private SharedPreferences file named config,
 * fetched from the given context on every call. Writes use commit, which saves synchronously
 * before returning, so a value that has been put is there for the next get.
 */
package com.alvilix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类，所有数据存在同一个文件中
 */
public class SpUtils {

    private static final String SP_NAME = "config";

    private static SharedPreferences getSp(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    /**
     * When the key has never been written, defValue comes back unchanged.
     */
    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }
}
