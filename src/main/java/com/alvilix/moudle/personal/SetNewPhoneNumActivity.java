/*
 * Verifies the user's current phone number with an SMS code before moving on to
 * ResetPhoneNumActivity. Tapping the get-code text posts the stored token to getspareValidateCode
 * and locks that text for 60 seconds; a positive server code sets isSendMessage. onResetPhoneNum
 * refuses to run until isSendMessage is true. It then posts the old number, the entered code and
 * the token to checkValidateCode. On success it opens the next screen with the entered code as
 * OldCode and finishes.
 */
package com.alvilix.moudle.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvilix.R;
import com.alvilix.others.BaseActivity;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.ToastUtil;
import com.alvilix.utils.constent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 重置旧手机号
 */
public class SetNewPhoneNumActivity extends BaseActivity {

    private TextView tvGetCode;
    private String oldPhoneNumber;
    private EditText etCode;
    private TextView oldNumber;
    /**
     * Only the get-code response sets this. It becomes true after a positive code and false after
     * a non-positive code or a network error, and a JSON parse error leaves it unchanged.
     */
    private boolean isSendMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_old_phone_num);
        // The caller must pass oldPhoneNumber with at least 11 characters, because the masking
        // below slices up to index 11.
        oldPhoneNumber = getIntent().getStringExtra("oldPhoneNumber");
        Log.d("oldPhoneNumber", "onCreate:---------------- "+oldPhoneNumber);


        isSendMessage = false;

        ImageView ivBack = (ImageView) findViewById(R.id.iv_reset_num_back);
        tvGetCode = (TextView) findViewById(R.id.tv_reset_phone_num_get_code);
        oldNumber = (TextView) findViewById(R.id.et_wallet_old_psd_manage);
        // Masks the middle four digits, so 13812345678 shows as 138****5678. substring(7,11)
        // throws if the number is shorter than 11 characters.
        oldNumber.setText(oldPhoneNumber.substring(0,3)+"****"+oldPhoneNumber.substring(7,11));
        etCode = (EditText) findViewById(R.id.et_confirm_wallet_new_psd_manage);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //获取验证码
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/worker/getspareValidateCode.do");
                params.addBodyParameter("token", constent.getToken());
                params.setConnectTimeout(10000);

                x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("result", "onSuccess: --------------------dd" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            // A positive code means the SMS was sent, and that opens the gate in
                            // onResetPhoneNum.
                            if (code > 0) {
                                isSendMessage = true;
                                Toast.makeText(SetNewPhoneNumActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                            } else {
                                ToastUtil.toast(SetNewPhoneNumActivity.this, "获取验证码失败");
                                isSendMessage = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtil.toast(SetNewPhoneNumActivity.this, "网络错误");
                        isSendMessage = false;
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });

                // The countdown starts as soon as the request is queued, whatever the response, so
                // the text stays locked for 60 seconds even after a failure. Each tick shows the
                // remaining whole seconds; for example, 45500 ms left divided by 1000 displays 45.
                new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tvGetCode.setText("获取验证码（" + millisUntilFinished / 1000 + "秒)");
                        // CountDownTimer delivers its first tick right after start, so repeat
                        // requests are blocked almost at once. onFinish restores clickability.
                        tvGetCode.setClickable(false);
                    }

                    @Override
                    public void onFinish() {
                        tvGetCode.setText("获取验证码");
                        tvGetCode.setClickable(true);
                    }
                }.start();

            }
        });
    }


    //确定修改手机号
    public void onResetPhoneNum(View view) {

        // The code is trimmed but not checked for emptiness, so an empty code is sent as-is and
        // the server's reply decides.
        final String codeNum = etCode.getText().toString().trim();
        // Without a successful get-code response there is nothing to verify, so no request is
        // made.
        if(!isSendMessage){
            Toast.makeText(this,"未获取验证码",Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/worker/checkValidateCode.do");
        params.addBodyParameter("workerPhone", oldPhoneNumber);
        params.addBodyParameter("validateCode", codeNum);
        params.addBodyParameter("token", constent.getToken());
        params.setConnectTimeout(10000);

        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("result", "onSuccess: --------------------dd" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    Log.d("result", "onSuccess: --------------------dd---" + code);
                    if (code > 0) {
                        Toast.makeText(SetNewPhoneNumActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(SetNewPhoneNumActivity.this, ResetPhoneNumActivity.class);
                        // The verified code is passed on under OldCode. Finishing removes this
                        // screen, so going back from the next one does not return here.
                        intent.putExtra("OldCode", codeNum);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.toast(SetNewPhoneNumActivity.this, "验证失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.toast(SetNewPhoneNumActivity.this, "网络错误");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    //判断手机格式是否正确
    public boolean isMobileNO(String mobiles) {
        Pattern p = Pattern
                .compile("^1[3578]\\d{9}$");
        // The number must be exactly 11 digits: a leading 1, then 3, 5, 7 or 8, then nine digits.
        // 13800000000 passes, while 12800000000 and the ten-digit 1380000000 fail.
        Matcher m = p.matcher(mobiles);
        // matches() always tests the whole input, so the second call returns the same value that
        // is printed here.
        System.out.println(m.matches() + "---");
        return m.matches();
    }

}
