/*
 * Lets the logged-in worker change the login password. onResetPassword takes a View, the way a
 * click handler does. It reads the three fields and checks them locally in a fixed order, and the
 * first failing check shows a toast and stops. Only when all checks pass does it send the user id,
 * new password and old password through Dao on the Volley queue to the loginPassWordUpdate
 * endpoint. A positive reply code opens a dialog whose button closes the screen; -4 reports a
 * wrong old password.
 */
package com.alvilix.moudle.personal;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.alvilix.R;
import com.alvilix.dao.Dao;
import com.alvilix.db.DbUtil;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.ResponseCallBack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

//设置登录密码
public class ResetLoginPasswordActivity extends Activity {

    private EditText etOldPsd;
    private EditText etNewPsd;
    private EditText etConfirmPsd;
    private String mOldPsd;
    private String mNewPsd;
    private String mConfirmPsd;
    private TextView mResetInfo;
    /**
     * Created once in onCreate and reused for every submit.
     */
    private RequestQueue queue;
    private ImageView mBack;
    private Dao dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_login_password);
        queue = Volley.newRequestQueue(this);
        dao = new Dao();
        //根据关键词找到对应找组件
        etOldPsd = findViewById(R.id.et_wallet_old_psd_manage);
        etNewPsd = findViewById(R.id.et_wallet_new_psd_manage);
        etConfirmPsd = findViewById(R.id.et_confirm_wallet_new_psd_manage);
        mResetInfo = findViewById(R.id.reset_password_info);
        mBack = findViewById(R.id.iv_psd_manage_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void onResetPassword(View view) {
        Log.d("onResetPassWord", "----------------------" + (etOldPsd == null));
        // Each field is trimmed, so leading and trailing spaces never become part of a password.
        mOldPsd = etOldPsd.getText().toString().trim();
        mNewPsd = etNewPsd.getText().toString().trim();
        mConfirmPsd = etConfirmPsd.getText().toString().trim();

        if ("".equals(mOldPsd)) {
            Toast.makeText(this, "原始密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!mNewPsd.equals(mConfirmPsd)) {
            Toast.makeText(this, "新密码两次输入不一致", Toast.LENGTH_SHORT).show();
        } else if (mNewPsd.length() < 6) {
            Toast.makeText(this, "新密码最少六位", Toast.LENGTH_SHORT).show();
        } else if (!isTrueLoginPwd(mNewPsd)) {
            Toast.makeText(this, "密码必须是字母和数字组合", Toast.LENGTH_SHORT).show();
        } else {
            // The user id is sent as a string, together with the new and old passwords.
            dao.PostRequestForResetLoginPsd(queue, MyApplication.getServerUrl() + "/app/worker/loginPassWordUpdate.do", String.valueOf(DbUtil.getUserBean().getId()), mNewPsd, mOldPsd, new ResponseCallBack() {
                @Override
                public void success(String response) {
                    try {
                        JSONObject data = new JSONObject(response);
                        // optInt returns 0 when code is missing, which falls through to the
                        // generic failure toast.
                        int code = data.optInt("code");
                        if (code > 0) {
                            Toast.makeText(ResetLoginPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            //弹出对话框
                            final AlertDialog dialog = new AlertDialog.Builder(ResetLoginPasswordActivity.this)
                                    .setView(R.layout.dialog_clock)
                                    .create();
                            dialog.show();
                            // The dialog's views are looked up on its window after show(), once
                            // the dialog_clock content has been installed.
                            Window window = dialog.getWindow();
                            TextView textView = window.findViewById(R.id.tv_dialog_message);
                            textView.setText("恭喜你，密码修改成功！");
                            Button btnCancel = window.findViewById(R.id.btn_cancel);
                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancels the dialog and then closes the activity, returning
                                    // the user to the previous screen.
                                    dialog.cancel();
                                    finish();
                                }
                            });
                        } else if (code == -4) {
                            Toast.makeText(ResetLoginPasswordActivity.this, "原密码错误,修改失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ResetLoginPasswordActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(VolleyError error) {
                    // A transport failure is only printed; the user gets no toast.
                    error.printStackTrace();
                }
            });
        }
    }

    /**
     * Accepts only ASCII letters and digits, at least six of them, with at least one letter and
     * one digit. For example, "abc123" passes, "abcdef" fails for lack of a digit, and "abc12!"
     * fails on the symbol.
     */
    public boolean isTrueLoginPwd(String passWord) {
        //判断是否是数字和字母组合
        Pattern p = Pattern.compile("^(?=.*?[a-zA-Z])(?=.*?[0-9])[a-zA-Z0-9]{6,}$");
        Matcher m = p.matcher(passWord);
        System.out.println(m.matches() + "---");
        return m.matches();
    }


}
