/*
 * Saves the login token in a private SharedPreferences file named "token" and reads it back.
 * getToken returns null until setToken has run, and commit writes synchronously before setToken
 * returns.
 */
package com.alvilix.utils;

import android.content.Context;
import android.util.Log;

import com.alvilix.others.MyApplication;

public class constent {

    public static String GUIDE_HAVE_CLICK="duideHaveClick";
    public static String IS_LOGIN="isLogin";

    public static void setToken(String token){
        MyApplication.getContext().getSharedPreferences("token",Context.MODE_PRIVATE).edit().putString("token",token).commit();
    }

    public static String getToken(){
        String  string = MyApplication.getContext().getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", null);
        Log.d("myapplication", "-----------get-----------");
        return string;
    }

}
