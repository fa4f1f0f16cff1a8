package com.alvilix.register;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alvilix.R;

/**
 * 注册协议：只显示协议内容，返回即关闭
 */
public class RegisterAgreeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_agree);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_register_agree_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
