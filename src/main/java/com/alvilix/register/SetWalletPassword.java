package com.alvilix.register;

import android.app.Activity;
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

/**
 * 设置新的钱包密码(6位数字,输入两次)。成功后返回结果码 2, SendCodeForSetWalletPassword 收到后关闭。
 */
public class SetWalletPassword extends Activity {
    /** SendCodeForSetWalletPassword 等待的结果码 */
    private static final int RESULT_SET_SUCCESS = 2;
    private RequestQueue queue;
    private Dao dao;
    private EditText etPassword;
    private EditText etPasswordAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallet_password);

        ImageView ivBack = (ImageView) findViewById(R.id.iv_set_wallet_psd_back);
        etPassword = (EditText) findViewById(R.id.et_set_wallet_psd);
        etPasswordAgain = (EditText) findViewById(R.id.et_set_wallet_psd_again);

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
     * 确认设置
     */
    public void onConfirmWalletPassword(View view) {
        String psd = etPassword.getText().toString().trim();
        String psdAgain = etPasswordAgain.getText().toString().trim();
        if ("".equals(psd) || "".equals(psdAgain)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!psd.matches("\\d{6}") || !psdAgain.matches("\\d{6}")) {
            Toast.makeText(this, "密码必须是6位数字", Toast.LENGTH_SHORT).show();
        } else if (!psd.equals(psdAgain)) {
            Toast.makeText(this, "两次输入密码必须一致", Toast.LENGTH_SHORT).show();
        } else {
            dao.PostRequestForResetWalletPsd(queue, MyApplication.getServerUrl() + "/app/worker/walletPassWordUpdate.do",
                    DbUtil.getUserBean().getId(), psd, new ResponseCallBack() {
                        @Override
                        public void success(String response) {
                            Log.d("SetWalletPassword", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                if (code == 1000) {
                                    Toast.makeText(SetWalletPassword.this, "设置成功", Toast.LENGTH_SHORT).show();
                                    setResult(RESULT_SET_SUCCESS);
                                    finish();
                                } else {
                                    Toast.makeText(SetWalletPassword.this, jsonObject.optString("message", "设置失败"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(VolleyError error) {
                            error.printStackTrace();
                            Toast.makeText(SetWalletPassword.this, "网络错误", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
