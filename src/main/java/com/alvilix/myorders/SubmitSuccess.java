/*
 * Shows a submission-success screen whose back arrow closes it.
 */
package com.alvilix.myorders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alvilix.R;

public class SubmitSuccess extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_success);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_submit_success_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Sets result code 0 with an Intent naming SubmitCompletePicture but does not finish, so the
     * result reaches the caller only when this screen is later closed.
     */
    public void doOnCompleteServiceSuccess(View view) {
        Intent intent = new Intent(SubmitSuccess.this, SubmitCompletePicture.class);
        this.setResult(0, intent);
    }
}
