/*
 * Stores the user's phone, login time, JPush registration id and id in the private "user"
 * SharedPreferences file through MyApplication's context. Reads and writes use the same four keys.
 */
package com.alvilix.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvilix.bean.UserBean;
import com.alvilix.others.MyApplication;

public class DbUtil {

    /**
     * Builds a new UserBean on each call. Any key never saved comes back as null.
     */
    public static UserBean getUserBean(){
        UserBean bean = new UserBean();
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("user",
                Context.MODE_PRIVATE);
        bean.setPhone(sp.getString("phone", null));
        bean.setLoginTime(sp.getString("loginTime", null));
        bean.setJpushRegisterId(sp.getString("jpushRegId", null));
        // The bean's id is stored under the key "token", both here and in saveUserBean.
        bean.setId(sp.getString("token", null));
        return bean;
    }
    /**
     * Only non-null fields are written, so a null field leaves the previously stored value in
     * place rather than clearing it.
     */
    public static void saveUserBean(UserBean userBean){
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(userBean.getPhone() != null){
            editor.putString("phone", userBean.getPhone());
        }
        if(userBean.getLoginTime() != null){
            editor.putString("loginTime", userBean.getLoginTime());
        }
        if(userBean.getJpushRegisterId()!=null){
            editor.putString("jpushRegId", userBean.getJpushRegisterId());
        }
        if(userBean.getId() != null){
            editor.putString("token", userBean.getId());
        }
        // commit() writes to disk synchronously and returns a success flag, which is not checked
        // here.
        editor.commit();
    }
}
