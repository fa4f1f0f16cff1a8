/*
 * Holds the logged-in user's id, phone, login time and push registration id. All four are plain
 * strings with setters, so they can be written out and read back field by field.
 */
package com.alvilix.bean;

/**
 * 当前登录的用户，由 DbUtil 保存在 SharedPreferences("user") 中；id 即登录 token
 */
public class UserBean {
    private String id;
    private String phone;
    /**
     * Kept as text, so any time comparison needs parsing first.
     */
    private String loginTime;
    private String jpushRegisterId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    /**
     * Null until a registration id has been set.
     */
    public String getJpushRegisterId() {
        return jpushRegisterId;
    }

    public void setJpushRegisterId(String jpushRegisterId) {
        this.jpushRegisterId = jpushRegisterId;
    }
}
