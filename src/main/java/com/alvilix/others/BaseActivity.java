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
     * @param showBack 是否显示返回按钮，点击返回关闭当前页面
     */
    public void setTitleMain(String title, boolean showBack) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_main);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        View back = findViewById(R.id.ll_title_main_back);
        if (back != null) {
            if (showBack) {
                back.setVisibility(View.VISIBLE);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                back.setVisibility(View.INVISIBLE);
                back.setOnClickListener(null);
            }
        }
    }
}
