/*
 * Carries the result of submit-style requests. All four fields have setters, and bankRealname and
 * imageUrl stay null in replies that do not include them.
 */
package com.alvilix.bean;

/**
 * 提交类接口的返回 {code, message}，有的还带 bankRealName / imageUrl（JsonParseUtils 手动填写）
 */
public class RegistResponseBean {
    /**
     * 0 until set, so a reply parsed without a code cannot be told apart from an explicit 0.
     */
    private int code;
    private String message;
    private String bankRealname;
    private String imageUrl;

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

    public String getBankRealname() {
        return bankRealname;
    }

    public void setBankRealname(String bankRealname) {
        this.bankRealname = bankRealname;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
