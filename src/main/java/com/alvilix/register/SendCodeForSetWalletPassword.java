/*
 * Runs a 60-second resend countdown on the get-code label and opens the wallet password screen for
 * a result. The screen closes itself when that screen returns result code 2.
 */
package com.alvilix.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilix.R;
import com.alvilix.utils.CountDownHelper;

public class SendCodeForSetWalletPassword extends Activity {

    private TextView tvSendCode;
    private CountDownHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_verification_code);
        tvSendCode = (TextView) findViewById(R.id.tv_set_wallet_psd_get_code);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_confirm_verification_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    public void onSetPassword(View view){
        Intent intent = new Intent(SendCodeForSetWalletPassword.this, SetWalletPassword.class);
        // Request code 1. Only result code 2 from this request closes this screen too.
        startActivityForResult(intent,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2){
            finish();
        }
    }

    public void sendVerificationCode(View view){
        // The label stays unclickable for the whole countdown, so a second tap cannot start
        // another timer.
        tvSendCode.setClickable(false);

        // 60,000 ms in 1,000 ms steps. Each tick shows the whole seconds left, counting down from
        // 59 toward 1, in the label's parentheses.
        CountDownTimer timer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvSendCode.setText("获取验证码 (" + millisUntilFinished / 1000 + ")");

            }

            @Override
            public void onFinish() {
                // Restores the plain label, turns the text grey and makes it clickable again, so a
                // new countdown can start.
                tvSendCode.setText("获取验证码");
                tvSendCode.setTextColor(Color.parseColor("#666666"));
                tvSendCode.setClickable(true);

            }
        };
        timer.start();
    }
}
