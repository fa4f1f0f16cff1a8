/*
 * Puts focus on an EditText and opens the soft keyboard for it.
 */
package com.alvilix.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具类
 */
public class SoftInputUtils {

    /**
     * 让输入框获得焦点并弹出软键盘
     * 在 onCreate 中调用时窗口还没有显示，所以延时弹出
     */
    public static void popSoftInput(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Focus is taken right away; only showing the keyboard waits, because showSoftInput needs
        // the view to be focused and its window to be up.
        editText.requestFocus();
        // The 300 ms delay gives the window time to attach before the input method is asked to
        // show.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT marks the keyboard as not explicitly requested by the user, so the
                // system may hide it again on its own.
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
    }
}
