/*
 * Holds the common status reply. code, message and desc have setters so a manual parser can fill
 * them, while id has only a getter and so is set only by reflective parsing.
 */
package com.alvilix.bean;

/**
 * 服务器通用返回 {code, message, desc, id}（Gson 解析，或由 JsonParseUtils 手动填写 code、message 和 desc）
 */
public class BaseJsonBean {
    private int code;
    private String message;
    private String desc;
    private String id;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getId() {
        return id;
    }
}
