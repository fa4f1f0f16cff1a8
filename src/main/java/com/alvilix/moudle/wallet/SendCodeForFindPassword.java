/*
 * Lets a user request an SMS verification code for a phone number, check that code, and move on to
 * the next password screen, in one of two modes chosen by the "flagNum" intent extra. onCreate
 * reads the mode and wires the get-code button. That button checks the number, asks the server for
 * a code, and locks itself for a 60-second countdown. onGetPasswordNext sends the phone and code
 * to the check endpoint and, on code 1000, opens the wallet or login password reset screen. When
 * the wallet reset screen returns result 2, onActivityResult passes it back to the caller.
 */
package com.alvilix.moudle.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.alvilix.R;
import com.alvilix.bean.RequestSucssesBean;
import com.alvilix.dao.Dao;
import com.alvilix.others.MyApplication;
import com.alvilix.register.ResetPasswordForLogin;
import com.alvilix.utils.ResponseCallBack;
import com.alvilix.utils.SpUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Volley queue and Dao are created once in onCreate and shared by the get-code and check-code
 * requests, so neither handler may run before onCreate.
 */
public class SendCodeForFindPassword extends Activity {

    private EditText etPhone, etPsdCode;
    private TextView tvGetCode;
    private RequestQueue queue;
    private Dao dao;
    /**
     * Mode from the caller's intent, -1 when absent: 1 checks the number's format only, 2 requires
     * the number saved in preferences. Any other value makes the get-code button and the next step
     * do nothing.
     */
    private int flagNum;
    /**
     * Fixed in onCreate and sent with every code request in both modes, so the server gets the
     * same type whether the flow resets a login or a wallet password.
     */
    private String validateType;
    private String typeDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_code_for_find_password);

        queue = Volley.newRequestQueue(this);
        dao = new Dao();

        // Read before any listener is set, because both click handlers and onGetPasswordNext
        // branch on this value.
        flagNum = getIntent().getIntExtra("flagNum", -1);
        validateType = "walletPassWord";
        typeDesc = "找回钱包密码";
        tvGetCode = (TextView) findViewById(R.id.tv_send_code_for_find_psd_code_getCode);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_send_code_for_find_psd_back);
        etPhone = (EditText) findViewById(R.id.et_send_code_for_find_psd_phone);
        etPsdCode = (EditText) findViewById(R.id.et_send_code_for_find_psd_code);

        TextView tvTitle = (TextView) findViewById(R.id.tv_send_code_for_find_psd_title);
        // Only the title depends on the mode here; for -1 the layout's own title text stays.
        if (flagNum == 1) {
            tvTitle.setText("找回密码");
        } else if (flagNum == 2) {
            tvTitle.setText("设置密码");
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // One Gson instance, captured by both success callbacks below to parse the response into
        // RequestSucssesBean.
        final Gson gson = new Gson();
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取手机号码
                final String mPhoneNum = etPhone.getText().toString().trim();
                // Stored phone number, or null if none is saved; in mode 2, null makes the equals
                // test below fail, so the user only sees the toast.
                String workerPhoneNumber = SpUtils.getString(MyApplication.getContext(),"PhoneNumber", null);
                Log.d("mPhoneNum", "onClick: ----------mPhoneNum-----------"+mPhoneNum);
                if (flagNum == 2){

                    // Mode 2 sends a code only to the number saved on this device, so a typed
                    // number that differs by any character is refused.
                    if (mPhoneNum.equals(workerPhoneNumber)) {
                        //发送请求
                        dao.PostRequestForResultFromResetWalletPsd(queue, MyApplication.getServerUrl() + "/app/worker/getValidateCode.do", mPhoneNum, typeDesc, validateType, new ResponseCallBack() {
                            @Override
                            public void success(String response) {
                                RequestSucssesBean bean = gson.fromJson(response, RequestSucssesBean.class);
                                // In mode 2, any positive code counts as success; a null bean and
                                // every other code give the same failure toast.
                                if (bean != null && bean.getCode() > 0) {
                                    Toast.makeText(SendCodeForFindPassword.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(SendCodeForFindPassword.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void failed(VolleyError response) {
                                response.printStackTrace();
                                Toast.makeText(SendCodeForFindPassword.this, "网络错误", Toast.LENGTH_SHORT).show();
                            }
                        });

                        //发送验证码倒计时
                        tvGetCode.setClickable(false);
                        // Runs 60 s with a tick each second; the label shows whole seconds left,
                        // e.g. 45300 ms remaining shows 45. onFinish restores the label and makes
                        // the button clickable again.
                        CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                tvGetCode.setText("获取验证码（" + (millisUntilFinished / 1000) + "秒)");
                            }

                            @Override
                            public void onFinish() {
                                tvGetCode.setText("获取验证码");
                                tvGetCode.setClickable(true);
                            }
                        }.start();
                    }else {
                        Toast.makeText(SendCodeForFindPassword.this, "请输入注册时的手机号码", Toast.LENGTH_SHORT).show();
                    }
                } else if (flagNum == 1) {

                    Log.d("mPhoneNum", "onClick: ----------mPhoneNum----11-------"+mPhoneNum);
                    // Mode 1 checks an empty field first so that it can show its own message
                    // before the format check.
                    if (!"".equals(mPhoneNum)){

                        // Mode 1 accepts any well-formed number and leaves it to the server to say
                        // whether an account exists.
                        if (isMobileNO(mPhoneNum)) {
                            Log.d("mPhoneNum", "onClick: ----------mPhoneNum----22-------"+mPhoneNum);
                            //发送请求
                            dao.PostRequestForResultFromResetWalletPsd(queue, MyApplication.getServerUrl() + "/app/worker/getValidateCode.do", mPhoneNum, typeDesc, validateType, new ResponseCallBack() {
                                @Override
                                public void success(String response) {

                                    Log.d("response", "=========================" + response);
                                    RequestSucssesBean bean = gson.fromJson(response, RequestSucssesBean.class);
                                    if (null != bean) {

                                        // A code of -3 has its own toast for an unknown number;
                                        // other non-positive codes share the generic failure
                                        // toast.
                                        if (bean.getCode() > 0) {
                                            Toast.makeText(SendCodeForFindPassword.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                                        } else if (bean.getCode() == -3){
                                            Toast.makeText(SendCodeForFindPassword.this, "手机号不存在", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(SendCodeForFindPassword.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(SendCodeForFindPassword.this, "网络错误", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void failed(VolleyError response) {

                                    response.printStackTrace();
                                    Toast.makeText(SendCodeForFindPassword.this, "网络错误", Toast.LENGTH_SHORT).show();
                                }
                            });

                            //发送验证码倒计时
                            tvGetCode.setClickable(false);
                            CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    tvGetCode.setText("获取验证码（" + (millisUntilFinished / 1000) + "秒)");
                                }

                                @Override
                                public void onFinish() {
                                    tvGetCode.setText("获取验证码");
                                    tvGetCode.setClickable(true);
                                }
                            }.start();
                        } else {
                            Toast.makeText(SendCodeForFindPassword.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(SendCodeForFindPassword.this, "请先输入手机号码", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Public with a single View argument, the form Android needs for a handler named in a layout's
     * onClick attribute. It runs only after the user has entered a code.
     */
    public void onGetPasswordNext(View view) {

        final String verifyCode = etPsdCode.getText().toString().trim();
        // Unlike the get-code handler, this value is not trimmed, so a leading or trailing space
        // makes isMobileNO reject it and shows the incomplete-input toast.
        final String phoneNum = String.valueOf(etPhone.getText());
        if (isMobileNO(phoneNum) && verifyCode != null && !verifyCode.isEmpty()) {
            dao.PostRequestForCode(queue, MyApplication.getServerUrl() + "/app/worker/checkValidateCode.do", phoneNum, verifyCode, new ResponseCallBack() {
                @Override
                public void success(String response) {
                    Log.d("respons", "-----------------------" + response);

                    try {

                        JSONObject json = new JSONObject(response);
                        int code = json.optInt("code");

                        // 1000 is the only code treated as a valid match. A reply without a "code"
                        // field reads as 0 through optInt, so it counts as a wrong code.
                        if (code == 1000) {
                            if (flagNum == 2) {
                                Toast.makeText(SendCodeForFindPassword.this, "验证成功", Toast.LENGTH_SHORT).show();
                                // Mode 2 waits for a result under request code 1 and stays open,
                                // so onActivityResult can pass the outcome back.
                                Intent intent = new Intent(SendCodeForFindPassword.this, ResetPasswordForWallet.class);
                                startActivityForResult(intent, 1);
                            } else if (flagNum == 1) {
                                Toast.makeText(SendCodeForFindPassword.this, "验证成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(SendCodeForFindPassword.this, ResetPasswordForLogin.class);
                                // The login reset screen gets both the phone and the checked code;
                                // this screen then finishes, since no result is expected.
                                intent.putExtra("phoneNumber", phoneNum);
                                intent.putExtra("code",verifyCode);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            Toast.makeText(SendCodeForFindPassword.this, "验证码错误", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(VolleyError response) {
                    response.printStackTrace();
                    Toast.makeText(SendCodeForFindPassword.this, "网络错误", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "请输入完整信息", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result 2 from request 1 is passed on: this screen returns 2 to its own caller and
        // closes, and any other result leaves it open.
        if (requestCode == 1 && resultCode == 2) {
            setResult(2);
            finish();
        }
    }

    /**
     * Accepts exactly 11 digits that start with 1 followed by 3, 5, 7 or 8, e.g. "13812345678"
     * passes while "12812345678" and "1381234567" fail. The pattern is built again on each call.
     */
    public boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^1[3578]\\d{9}$");
        Matcher m = p.matcher(mobiles);
        System.out.println(m.matches() + "---");
        return m.matches();
    }
}
