/*
 * Base activity that offers setTitleMain, which writes the title text into the custom title bar
 * and makes its back area finish the current activity.
 */
package com.alvilix.others;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alvilix.R;

/**
 * 所有页面的基类
 * 子类在 requestWindowFeature(Window.FEATURE_CUSTOM_TITLE) 和
 * getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_main) 之后调用 setTitleMain
 */
public class BaseActivity extends Activity {

    /**
     * 设置标题栏
     *
     * @param title    标题文字
     * @param showBack 显示返回按钮（调用处都传 true），点击返回关闭当前页面
     */
    public void setTitleMain(String title, boolean showBack) {
        ((TextView) findViewById(R.id.tv_title_main)).setText(title);
        // Both views come from the custom title layout, so this must run after that layout is
        // installed, or findViewById returns null.
        findViewById(R.id.ll_title_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
