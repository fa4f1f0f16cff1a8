// Stand-in for an internal class of the JPush Android SDK (cn.jpush.android.util.b), which can't be had
// here. Written for this project from its only caller, cn/jpush/android/a/j.java, which asks whether the
// app holds a permission.
package cn.jpush.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class b {

    /** Whether this app has been granted the given permission. */
    public static boolean c(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
