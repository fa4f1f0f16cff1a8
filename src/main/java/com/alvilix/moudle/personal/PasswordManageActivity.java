/*
 * Shows the password-management screen and routes taps: the back icon closes it, the
 * login-password row opens ResetLoginPasswordActivity, and the wallet-password row opens
 * SendCodeForFindPassword. Both rows start a new activity without finishing this one, so returning
 * from either screen lands back here.
 */
package com.alvilix.moudle.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvilix.R;
import com.alvilix.moudle.wallet.SendCodeForFindPassword;

/**
 * 密码管理：修改登录密码、重置钱包密码
 */
public class PasswordManageActivity extends Activity {

    private ImageView ivBack;
    private LinearLayout llLoginPsd;
    private LinearLayout llWalletPsd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_manage);
        // The three views are looked up only after setContentView, because before that
        // findViewById returns null and the listener calls below would fail.
        ivBack = (ImageView) findViewById(R.id.iv_password_manage_back);
        llLoginPsd = (LinearLayout) findViewById(R.id.ll_password_manage_login);
        llWalletPsd = (LinearLayout) findViewById(R.id.ll_password_manage_wallet);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //修改登录密码（需要原密码）
        llLoginPsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PasswordManageActivity.this, ResetLoginPasswordActivity.class);
                startActivity(intent);
            }
        });

        //钱包密码：验证注册手机号后设置新的钱包密码
        llWalletPsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PasswordManageActivity.this, SendCodeForFindPassword.class);
                // Adds the int extra flagNum with the value 2, so any reader must use the same key
                // and read it as an int.
                intent.putExtra("flagNum", 2);
                startActivity(intent);
            }
        });
    }
}
