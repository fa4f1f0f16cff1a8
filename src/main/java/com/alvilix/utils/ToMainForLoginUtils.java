package com.alvilix.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alvilix.others.MyApplication;
import com.alvilix.register.LoginActivity;

/**
 * 描述：清除登录状态和token，并跳转到登录页。
 */
public class ToMainForLoginUtils {

    public static void toLogin(Context context) {
        // Login state is cleared first; commit writes synchronously, so the token is gone from both
        // stores before LoginActivity starts.
        SpUtils.putBoolean(MyApplication.getContext(), constent.IS_LOGIN, false);
        SharedPreferences share = MyApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        share.edit().putString("token", null).commit();
        constent.setToken(null);

        Intent mintentLogin = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-Activity context start this; CLEAR_TASK removes the existing back
        // stack.
        mintentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(mintentLogin);
    }
}
