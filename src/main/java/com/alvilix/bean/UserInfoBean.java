/*
 * Holds the profile header data (phone, nickname, image) plus a code. It has only getters, so the
 * fields come from reflective parsing and are null when a key is missing.
 */
package com.alvilix.bean;

/**
 * 我的页面的用户信息（findUserInfo.do 返回，Gson 解析）
 */
public class UserInfoBean {
    private int code;
    private String workerPhone;
    private String workerNick;
    private String workerImage;

    public int getCode() {
        return code;
    }

    public String getWorkerPhone() {
        return workerPhone;
    }

    public String getWorkerNick() {
        return workerNick;
    }

    public String getWorkerImage() {
        return workerImage;
    }
}
