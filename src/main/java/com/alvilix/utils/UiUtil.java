/*
 * Keeps a process-wide Context and Handler set by init, and routes posting, delayed posting and
 * removal of Runnables through that Handler. init must run before any other method, because they
 * all read the static fields.
 */
package com.alvilix.utils;

import android.content.Context;
import android.os.Handler;

public class UiUtil {
    private static Context mContext;
    private static Handler handler;

    public static void init(Context application) {
        mContext = application;
        // The no-argument Handler binds to the Looper of the thread calling init, so posted tasks
        // run on that thread.
        handler = new Handler() {

        };
    }

    public static Handler getHandler() {
        return handler;
    }

    public static Context getContext() {
        return mContext;
    }

    public static String[] getStringArray(int resId) {
        return getContext().getResources().getStringArray(resId);
    }


    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    public static void remove(Runnable task) {
        // Removes only pending posts of this same Runnable instance.
        getHandler().removeCallbacks(task);
    }

    public static void postDelay(Runnable runnable, long delaytime) {
        getHandler().postDelayed(runnable, delaytime);
    }

    public static String getPackName(){
        return mContext.getPackageName();
    }


}
