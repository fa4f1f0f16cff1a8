/*
 * Wallet-password screen used during card binding. onCreate reads the requestCode extra, makes the
 * back arrow finish the activity, and creates a Dao and a Volley queue. getPassword opens
 * SendCodeForSetWalletPassword with request code 1. onActivityResult passes a request-2, result-2
 * return up to its caller as result 2 and closes.
 */
package com.alvilix.moudle.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.alvilix.R;
import com.alvilix.dao.Dao;
import com.alvilix.register.SendCodeForSetWalletPassword;

/**
 * 绑定界面的钱包密码
 */
public class WalletPasswordActivity extends Activity {

    private EditText etWalletPsd;
    private int requestCode;
    private Dao dao;
    private String BIND_USER_INFO_URL;
    private String WALLET_PSD_URL;
    private RequestQueue queue;
    private String cardID, bankPlace, bankName;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_password);

        // Defaults to -1 when the starter sent no requestCode extra.
        requestCode = getIntent().getIntExtra("requestCode", -1);
        etWalletPsd = (EditText) findViewById(R.id.et_wallet_password);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_wallet_psd_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        dao = new Dao();
        queue = Volley.newRequestQueue(this);
    }

    public void onBindNext(View view) {

    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen opened by getPassword uses request code 1, so its return does not finish this
        // activity.
        if (requestCode==2&&resultCode==2){//验证密码成功
            setResult(2);
            finish();
        }
    }

    /**
     * 找回密码
     */
    public void getPassword(View view) {
        Intent intent = new Intent(this, SendCodeForSetWalletPassword.class);
        startActivityForResult(intent,1);
    }
}
