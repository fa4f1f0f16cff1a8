/*
 * Shows the we_chat_item layout with a back image as its only wired control. Tapping that image
 * finishes the activity and returns to the previous screen.
 */
package com.alvilix.others;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alvilix.R;

public class weChatNumberActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private ImageView mIvChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.we_chat_item);
        initView();
        initListener();
        initData();
    }

    private void initData() {

    }

    private void initListener() {
        mBack.setOnClickListener(this);
    }

    private void initView() {
        // Only the back image is looked up here. Its id must exist in we_chat_item, or
        // setOnClickListener in initListener runs on null.
        mBack = (ImageView) findViewById(R.id.iv_personal_setting_detail_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //退出界面
            case R.id.iv_personal_setting_detail_back:
                finish();
                break;
            default:
                break;
        }
    }
}
