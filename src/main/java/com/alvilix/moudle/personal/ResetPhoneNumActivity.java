/*
 * Sets a new phone number for the worker, using a verification code for the old number that
 * arrives as the OldCode extra. Tapping the get-code label validates the new number, requests a
 * code for it and locks the label for 60 seconds. The isSendMessage flag ties the two steps
 * together: only a positive getValidateCode reply sets it, and onResetPhoneNum refuses to submit
 * while it is false. A successful reset clears the login flag and the stored token, then starts
 * MainActivity with action exit_app.
 */
package com.alvilix.moudle.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvilix.R;
import com.alvilix.others.MainActivity;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.SpUtils;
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

// 设置新的手机号
public class ResetPhoneNumActivity extends Activity {
    private EditText etResetNum;
    private EditText etCode;
    /**
     * Sent unchanged as oldvalidateCode; it is null if the starting intent lacked the extra.
     */
    private String oldCode;
    private TextView tvGetCode;
    private TextView tvMessage;
    /**
     * Set true only by a positive getValidateCode reply and set false by a failed reply or a
     * network error. A reply whose code can't be parsed leaves it unchanged.
     */
    private boolean isSendMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_phone_num);
        isSendMessage = false;
        //取得第一次输入的验证码(旧手机号码的验证码)
        oldCode = getIntent().getStringExtra("OldCode");
        Log.d("phoneNumber", "-----------------------" + oldCode);
        tvMessage = findViewById(R.id.tv_set_num_message);
        ImageView ivBack = findViewById(R.id.iv_reset_num_back);
        tvGetCode = findViewById(R.id.tv_reset_phone_num_get_code);
        etResetNum = findViewById(R.id.et_reset_num);
        etCode = findViewById(R.id.et_confirm_wallet_new_psd_manage);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //获取新的验证码
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断手机号
                String phoneNum = etResetNum.getText().toString().trim();
                // An invalid number shows a toast and starts neither the request nor the
                // countdown.
                if (isMobileNO(phoneNum)) {

                    //发送手机号码请求
                    RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/worker/getValidateCode.do");
                    params.addBodyParameter("workerPhone", phoneNum);
                    params.addBodyParameter("token", constent.getToken());
                    params.setConnectTimeout(10 * 1000);
                    x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            Log.d("result", "onSuccess: ---------------------" + result);
                            try {
                                JSONObject data = new JSONObject(result);
                                // getInt throws if code is missing; the catch then leaves
                                // isSendMessage as it was.
                                int code = data.getInt("code");
                                if (code > 0) {
                                    isSendMessage = true;
                                    Toast.makeText(ResetPhoneNumActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    ToastUtil.toast(ResetPhoneNumActivity.this, "获取验证码失败");
                                    isSendMessage = false;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            ToastUtil.toast(ResetPhoneNumActivity.this, "网络错误");
                            isSendMessage = false;
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                    //启用一个计时器用来进行频繁点击限制
                    final CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tvMessage.setVisibility(View.VISIBLE);
                            // Integer division turns the remaining milliseconds into whole
                            // seconds, e.g. 45500 ms left shows 45.
                            tvGetCode.setText("获取验证码（" + millisUntilFinished / 1000 + "秒)");
                            tvGetCode.setClickable(false);
                        }

                        @Override
                        public void onFinish() {
                            // Hides the hint and makes the label clickable again, so another code
                            // can be requested.
                            tvMessage.setVisibility(View.GONE);
                            tvGetCode.setText("获取验证码");
                            tvGetCode.setClickable(true);
                        }
                    };
                    countDownTimer.start();
                } else {
                    Toast.makeText(ResetPhoneNumActivity.this, "手机号码错误", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public void onResetPhoneNum(View view) {
        String resetNum = etResetNum.getText().toString().trim();
        String codeNum = etCode.getText().toString().trim();
        //获取验证码之后才能进入此方法
        if (isSendMessage) {

            RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/worker/resetWorkerPhone.do");
            params.addBodyParameter("newPhone", resetNum);
            params.addBodyParameter("newvalidateCode", codeNum);
            params.addBodyParameter("oldvalidateCode", oldCode);
            params.addBodyParameter("token", constent.getToken());
            params.setConnectTimeout(10 * 1000);
            x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.d("result", "onSuccess: -----------最后一个-------" + result);
                    try {
                        JSONObject data = new JSONObject(result);
                        int code = data.getInt("code");
                        if (code > 0) {
                            Toast.makeText(ResetPhoneNumActivity.this, "更改成功,请重新登录", Toast.LENGTH_SHORT).show();
                            // The login flag, the persisted token and the in-memory token are all
                            // cleared, so later requests carry no token and the user must log in
                            // again.
                            SpUtils.putBoolean(MyApplication.getContext(), constent.IS_LOGIN, false);
                            //清除token数值
                            SharedPreferences user = MyApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
                            // commit writes synchronously, so the cleared token is stored before
                            // MainActivity starts.
                            user.edit().putString("token", null).commit();
                            constent.setToken(null);
                            //用intent来传值,关闭时退出登录
                            Intent intent = new Intent(ResetPhoneNumActivity.this, MainActivity.class);
                            // MainActivity receives this intent with action exit_app; finish()
                            // then removes this screen from the stack.
                            intent.setAction("exit_app");
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.toast(ResetPhoneNumActivity.this, "更改失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Only a toast is shown; isSendMessage stays true, so the user can submit
                    // again without a new code.
                    ToastUtil.toast(ResetPhoneNumActivity.this, "网络错误");
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        } else {
            Toast.makeText(this, "未获取验证码", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits where the first is 1 and the second is 3, 5, 7 or 8; a second
        // digit of 4 or any length other than 11 fails.
        Pattern p = Pattern.compile("^1[3578]\\d{9}$");
        Matcher m = p.matcher(mobiles);
        System.out.println(m.matches() + "---");
        return m.matches();
    }

}
