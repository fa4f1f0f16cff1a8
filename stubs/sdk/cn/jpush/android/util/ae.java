// Stand-in for an internal class of the JPush Android SDK (cn.jpush.android.util.ae, its logger), which
// can't be had here. Written for this project from its only caller, cn/jpush/android/a/j.java, which calls
// it with no arguments: each call logs which SDK method reached it, at debug (a), error (e) or info (i).
package cn.jpush.android.util;

import android.util.Log;

public final class ae {
    private static final String TAG = "JPush";

    public static void a() {
        Log.d(TAG, caller());
    }

    public static void e() {
        Log.e(TAG, caller());
    }

    public static void i() {
        Log.i(TAG, caller());
    }

    private static String caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length > 2) {
            StackTraceElement at = trace[2];
            return at.getClassName() + "." + at.getMethodName() + ":" + at.getLineNumber();
        }
        return "?";
    }
}
