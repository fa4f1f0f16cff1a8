/*
 * Wraps Log.d: d logs under a tag the caller gives, and debug logs under the fixed tag alvilix.
 */
package com.alvilix.others;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    private static final String TAG = "alvilix";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
