/*
 * Displays an example picture of holding an ID card and lets the user leave through a back image.
 * onCreate inflates the layout, then finds the views, then registers this activity as the click
 * listener. That order matters because the listener step uses the back view found just before it.
 */
package com.alvilix.moudle.personal.realnameconfirm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alvilix.R;

/**
 * 举身份证正面示例图片
 */
public class IdCardInHandExample extends Activity implements View.OnClickListener {

    private ImageView mIvIdCard;
    private ImageView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card_in_hand_example);
        initView();

        initListener();
    }

    private void initView() {
        mIvIdCard = (ImageView) findViewById(R.id.iv_idcard_inhand);
        mBack = (ImageView) findViewById(R.id.iv_real_pic_back);
    }

    private void initListener() {
     mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back image has this listener, so its id is the single case handled here.
        switch (v.getId()) {
            case R.id.iv_real_pic_back:
                finish();
                break;
        }

    }
}
