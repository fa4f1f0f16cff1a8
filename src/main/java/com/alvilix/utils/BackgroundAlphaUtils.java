/*
 * Dims or restores a whole activity by setting the alpha of its window. The layout params are
 * read, changed and written back, because editing the returned object alone does not update the
 * window.
 */
package com.alvilix.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 设置页面背景透明度（弹出PopupWindow时变暗，关闭时恢复）
 */
public class BackgroundAlphaUtils {

    /**
     * @param bgAlpha  透明度 0.0-1.0
     * @param activity 当前页面
     */
    public static void backgroundAlpha(float bgAlpha, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }
}
