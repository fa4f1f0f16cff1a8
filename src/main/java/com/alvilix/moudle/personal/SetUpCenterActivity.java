/*
 * Settings screen that routes every registered tap through one onClick switch. The back arrow
 * closes the screen, the WeChat row opens weChatNumberActivity, and the logout button clears the
 * stored login state and starts MainActivity. The class also implements ShareSDK's
 * PlatformActionListener. A QQ authorization started by loginByOtherPlatform therefore reports
 * back to its onComplete, onError and onCancel methods.
 */
package com.alvilix.moudle.personal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.alvilix.R;
import com.alvilix.others.MainActivity;
import com.alvilix.others.MyApplication;
import com.alvilix.others.weChatNumberActivity;
import com.alvilix.utils.SpUtils;
import com.alvilix.utils.constent;

import java.util.HashMap;

/**
 * 设置中心页面，包含关注微信号、退出登录等入口
 */

public class SetUpCenterActivity extends Activity implements PlatformActionListener, View.OnClickListener {

    private LinearLayout mSetupClean;
    private LinearLayout mSetupWeichat;
    private LinearLayout mSetupUs;
    private LinearLayout mSetupSuggest;
    private Button mLogout;

    private ImageView mBackUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up_center);
        initView();
        initListener();
    }

    private void initView() {
        mSetupClean = (LinearLayout) findViewById(R.id.ll_set_up_clean);
        mSetupWeichat = (LinearLayout) findViewById(R.id.ll_set_up_weichat);
        mSetupUs = (LinearLayout) findViewById(R.id.ll_set_up_about_us);
        mSetupSuggest = (LinearLayout) findViewById(R.id.ll_set_up_suggest);
        // The logout button's id is back, which is the id the logout case in onClick switches on.
        // It is separate from the back arrow's id, iv_personal_setting_back.
        mLogout = (Button) findViewById(R.id.back);

        mBackUp = (ImageView) findViewById(R.id.iv_personal_setting_back);
    }

    private void initListener() {
        mSetupClean.setOnClickListener(this);
        mSetupWeichat.setOnClickListener(this);
        mSetupUs.setOnClickListener(this);
        mSetupSuggest.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        mBackUp.setOnClickListener(this);
    }

    public void doOnLoginOut(View view) {
    }

    public void doOnPush(View view) {
    }

    /**
     * 通过QQ授权并获取用户信息
     */
    private void loginByOtherPlatform() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.SSOSetting(false);
        // The listener is set before authorize so that the authorization and user-info results
        // reach this activity's callbacks.
        qq.setPlatformActionListener(this);
        qq.authorize();
        // Asks for the authorized account's user information; ShareSDK delivers the result to
        // onComplete as a map.
        qq.showUser(null);
    }
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_personal_setting_back:
                finish();
                break;
            //关注微信号
            case R.id.ll_set_up_weichat:
                Intent weChatIntent=new Intent(this, weChatNumberActivity.class);
                startActivity(weChatIntent);
                break;
            //退出登陆
            case R.id.back:

                // Logout clears login state in three places: the IS_LOGIN flag, the token in the
                // user preferences file, and the in-memory token held by constent.
                SpUtils.putBoolean(MyApplication.getContext(), constent.IS_LOGIN, false);
                SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("user", Activity.MODE_PRIVATE);
                // commit() writes synchronously, so the token is gone from storage before
                // MainActivity is started.
                sharedPreferences.edit().putString("token", null).commit();
                constent.setToken(null);


                Intent intent = new Intent(this, MainActivity.class);
                // The intent carries the action exit_app, which sets it apart from a plain launch
                // of MainActivity.
                intent.setAction("exit_app");
                startActivity(intent);
                finish();

                break;
        }
    }
}
