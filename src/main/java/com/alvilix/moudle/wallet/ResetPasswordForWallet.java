/*
 * Lets the user set a new wallet password by typing it twice and sending it to the server.
 * onCreate finds the two inputs, creates a Volley request queue and a Dao, and makes the back icon
 * close the screen. onCompleteReset takes a View so it can serve as a click handler. It checks the
 * inputs and, only when they pass, posts the user id and password through the Dao. A reply code of
 * 1000 ends the screen with result code 2, and any other code shows the server's message.
 */
package com.alvilix.moudle.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.alvilix.R;
import com.alvilix.dao.Dao;
import com.alvilix.db.DbUtil;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.ResponseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordForWallet extends Activity {
    /**
     * One request queue is created per screen in onCreate and handed to the Dao for each submit.
     */
    private RequestQueue queue;
    private Dao dao;
    private EditText etReset;
    private EditText etResetAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_for_wallet);

        ImageView ivBack = (ImageView) findViewById(R.id.iv_reset_psd);
        etReset = (EditText) findViewById(R.id.et_reset_input);
        etResetAgain = (EditText) findViewById(R.id.et_reset_again);

        queue = Volley.newRequestQueue(this);
        dao = new Dao();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The checks run in order: both fields empty, then both exactly six characters after trimming,
     * then equal. Only the first check that fails shows its message, and nothing is sent.
     */
    public void onCompleteReset(View view) {
        String resetPsd = etReset.getText().toString().trim();
        String resetPsdAgain = etResetAgain.getText().toString().trim();
        Log.d("response", "-----------------------11修改的结果");
        Log.d("response", "-----------------------22修改的结果");
        // This branch is reached only when both fields are empty; a single empty field falls
        // through to the length check and gets the six-character message.
        if ("".equals(resetPsd) && "".equals(resetPsdAgain)){
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            if (resetPsd.length() == 6 &&resetPsdAgain.length() == 6 ) {
                if (resetPsd.equals(resetPsdAgain)) {
                    Log.d("response", "-----------------------jinlaile");
                    // The second entry is sent, which matches the first once the equality check
                    // above has passed.
                    dao.PostRequestForResetWalletPsd(queue, MyApplication.getServerUrl() +  "/app/worker/walletPassWordUpdate.do",
                            DbUtil.getUserBean().getId(), resetPsdAgain,
                            new ResponseCallBack() {
                                @Override
                                public void success(String response) {
                                    Log.d("response", "-----------------------" + response);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        int code = jsonObject.optInt("code");
                                        // getString throws when message is missing, which is
                                        // caught below and only logged, so no toast appears.
                                        String message = jsonObject.getString("message");
                                        if (code == 1000) {
                                            Toast.makeText(ResetPasswordForWallet.this, "成功", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(ResetPasswordForWallet.this, SendCodeForFindPassword .class);
                                            // Result code 2 tells a screen that started this one
                                            // for a result that the reset went through; the intent
                                            // only carries that code back.
                                            setResult(2, intent);
                                            finish();
                                        } else {
                                            Toast.makeText(ResetPasswordForWallet.this, message, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void failed(VolleyError response) {
                                    response.printStackTrace();
                                    // Network and server errors arrive here instead of in success
                                    // and leave the screen open for another try.
                                    Toast.makeText(ResetPasswordForWallet.this, "网络错误", Toast.LENGTH_SHORT).show();
                                }
                            });
                }else {
                    Toast.makeText(ResetPasswordForWallet.this, "两次输入密码必须一致", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(ResetPasswordForWallet.this, "密码必须是6位数字", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
