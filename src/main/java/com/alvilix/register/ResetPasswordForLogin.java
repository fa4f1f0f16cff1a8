/*
 * Sets a new login password for a phone number already checked in an earlier step, using the phone
 * number and verification code from the launching intent. onCompleteReset checks the two entries
 * for emptiness, minimum length, equality and the letter-and-digit rule in that order, stopping at
 * the first failure. It then posts the code, phone and new password with xUtils. A response code
 * of 1000 shows success and closes the screen; any other code shows a failure toast and leaves the
 * screen open.
 */
package com.alvilix.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.alvilix.R;
import com.alvilix.dao.Dao;
import com.alvilix.others.BaseActivity;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.progressDialogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ResetPasswordForLogin extends BaseActivity {

    private EditText etReset,etResetAgain;

    /**
     * Phone number and verification code from the intent, sent as "workerPhone" and
     * "validateCode".
     */
    private String phoneNumber;


    private RequestQueue queue;
    private Dao dao;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_for_login);

        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra( "phoneNumber" );
        code = intent.getStringExtra( "code" );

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
     * Both entries are trimmed first, so surrounding spaces neither count toward the length nor
     * reach the server.
     */
    public void onCompleteReset(View view){
        String resetPsd = etReset.getText().toString().trim();
        String resetPsdAgain = etResetAgain.getText().toString().trim();

        // Matches only when both entries are empty. If only one is empty, it fails the length
        // check below instead.
        if("".equals(resetPsd) && "".equals(resetPsdAgain)){
            Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT).show();

        }else if(resetPsd.length() < 6 || resetPsdAgain.length() < 6){
            Toast.makeText(this,"密码必须是6-20位",Toast.LENGTH_SHORT).show();
        }else {
            if (resetPsd.equals(resetPsdAgain)){

                // Since the two entries are equal at this point, checking one of them is enough.
                if(isTrueLoginPwd(resetPsd)){
                    progressDialogUtil.showDialog(ResetPasswordForLogin.this,"正在更改.....");
                    Log.d("response","-----------------------jinlaile");
                    Log.d("response","-----------------------jinlaile" + code);
                    RequestParams params = new RequestParams( MyApplication.getServerUrl() + "/app/worker/resetWorkerLoginPwd.do");
                    params.addBodyParameter("validateCode", code);
                    params.addBodyParameter("workerPhone",phoneNumber);
                    params.addBodyParameter("newPwd",resetPsd);
                    // Connect timeout of 10,000 ms. A failure to connect or a request error ends
                    // in onError with a network error toast.
                    params.setConnectTimeout(10000);

                    x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {


                        @Override
                        public void onSuccess(final String response) {
                            Log.d("response","-----------------------" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optInt returns 0 when "code" is missing, so such a response
                                // counts as a failure instead of throwing. A body that is not JSON
                                // reaches the catch, and no toast is shown.
                                if (jsonObject.optInt("code") == 1000){
                                    Toast.makeText(ResetPasswordForLogin.this,"修改成功",Toast.LENGTH_SHORT).show();
                                    ResetPasswordForLogin.this.finish();
                                }else {
                                    Toast.makeText(ResetPasswordForLogin.this,"修改失败",Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            new Thread(){
                                @Override
                                public void run() {
                                    super.run();
                                    SystemClock.sleep(2000);

                                }
                            }.start();
                            // The dialog is closed after the result is handled, whether it
                            // succeeded, failed or could not be parsed.
                            progressDialogUtil.dismiss();
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            progressDialogUtil.dismiss();
                            Toast.makeText(ResetPasswordForLogin.this,"网络错误",Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onCancelled(CancelledException cex) {
                        }

                        @Override
                        public void onFinished() {
                            Log.d("onFinished：","onFinished====");
                        }
                    });
                }else {
                    Toast.makeText(this,"密码必须是数字和字母组合",Toast.LENGTH_SHORT).show();
                }


            }else {
                Toast.makeText(this,"两次输入密码必须一致",Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Requires at least one ASCII letter and one digit, only ASCII letters and digits, and at
     * least 6 characters. For example, "abc123" passes, while "abcdef" (no digit) and "abc12!"
     * (symbol) fail.
     */
    public  boolean isTrueLoginPwd(String password) {
        Pattern p = Pattern.compile("^(?=.*?[a-zA-Z])(?=.*?[0-9])[a-zA-Z0-9]{6,}$");
        Matcher m = p.matcher(password);
        System.out.println(m.matches() + "---");
        return m.matches();
    }
}
