/*
 * Wraps View.postOnAnimation, an API level 16 call, so an action runs on the next animation frame.
 */
package com.alvilix.selectimgutil.module.picture.picutils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
