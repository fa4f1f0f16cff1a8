package com.alvilix.register;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvilix.R;
import com.alvilix.bean.UserBean;
import com.alvilix.db.DbUtil;
import com.alvilix.moudle.wallet.SendCodeForFindPassword;
import com.alvilix.others.BaseActivity;
import com.alvilix.others.MainActivity;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.JpushTagsUtils;
import com.alvilix.utils.SpUtils;
import com.alvilix.utils.ToastUtil;
import com.alvilix.utils.constent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登录：手机号 + 登录密码。登录成功后把 token 存入两处（constent 与 DbUtil 的 UserBean），
 * 记下手机号和登录状态，像注册时一样保存地区、类目、类型并设置推送 Tag，然后进入主页面。也是进入注册和找回登录密码的入口。
 */
public class LoginActivity extends BaseActivity {

    private EditText etPhone, etPwd;
    private TextView tvMsg;
    private Button btLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        etPhone = (EditText) findViewById(R.id.et_login_phone);
        etPwd = (EditText) findViewById(R.id.et_login_password);
        tvMsg = (TextView) findViewById(R.id.tv_login_message);
        btLogin = (Button) findViewById(R.id.bt_login);
    }

    //登录
    public void doLogin(View view) {
        final String phoneNum = etPhone.getText().toString().trim();
        String psd = etPwd.getText().toString();
        if (phoneNum.equals("")) {
            tvMsg.setText("手机号码不能为空");
        } else if (!isMobileNO(phoneNum)) {
            tvMsg.setText("请输入正确的手机号码");
        } else if (psd.equals("")) {
            tvMsg.setText("密码不能为空");
        } else {
            tvMsg.setText("");
            //请求期间不能重复点击
            btLogin.setClickable(false);
            RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/worker/login.do");
            params.addBodyParameter("workerPhone", phoneNum);
            params.addBodyParameter("workerPwd", psd);
            params.setConnectTimeout(10000);
            x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.d("login", "onSuccess: -----------------" + result);
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        if (jsonObj.optInt("code") == 1000) {//登录成功
                            String token = jsonObj.getString("token");
                            //两处保存的 token 都作为登录凭证使用
                            constent.setToken(token);
                            UserBean userBean = new UserBean();
                            userBean.setId(token);
                            userBean.setPhone(phoneNum);
                            DbUtil.saveUserBean(userBean);
                            SpUtils.putString(MyApplication.getContext(), "PhoneNumber", phoneNum);
                            SpUtils.putBoolean(MyApplication.getContext(), constent.IS_LOGIN, true);
                            //与注册成功时相同：保存地区、类目和类型，并设置极光推送的 Tag
                            Map<String, String> type = new HashMap<String, String>();
                            type.put("1", "anz");
                            type.put("2", "wx");
                            type.put("3", "ps");
                            type.put("4", "lc");
                            type.put("5", "cz");
                            StringBuffer types = new StringBuffer();
                            for (String typeId : jsonObj.optString("serviceTypeIds").split(",")) {
                                types.append(type.get(typeId)).append(",");
                            }
                            types.delete(types.length() - 1, types.length());
                            String regionAndArea = jsonObj.optString("region") + "," + jsonObj.optString("countyIds");
                            String categoryIds = jsonObj.optString("categoryIds");
                            String typeTags = types.toString();
                            JpushTagsUtils.setJpushTags(LoginActivity.this, categoryIds, typeTags, regionAndArea);
                            SpUtils.putString(MyApplication.getContext(), "regionAndArea", regionAndArea);
                            SpUtils.putString(MyApplication.getContext(), "categoryy", categoryIds);
                            SpUtils.putString(MyApplication.getContext(), "typess", typeTags);
                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            //显示服务器返回的信息
                            tvMsg.setText(jsonObj.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        tvMsg.setText("登录失败,请稍后再试");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    ToastUtil.toast(LoginActivity.this, "网络错误,请稍后再试");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    btLogin.setClickable(true);
                }
            });
        }
    }

    //注册
    public void toRegister(View view) {
        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
        startActivity(intent);
    }

    //忘记密码，flagNum 为 1 时找回的是登录密码
    public void toFindPassword(View view) {
        Intent intent = new Intent(LoginActivity.this, SendCodeForFindPassword.class);
        intent.putExtra("flagNum", 1);
        startActivity(intent);
    }

    /**
     * 与注册时相同的手机号规则：1 开头，第二位为 3、5、7、8，共 11 位
     */
    private boolean isMobileNO(String mobiles) {
        String regex = "^1[3578]\\d{9}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
}
