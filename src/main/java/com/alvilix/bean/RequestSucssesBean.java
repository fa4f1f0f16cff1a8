/*
 * Holds only the result of sending a verification code. A missing code parses to 0, which is
 * neither success nor the -3 case.
 */
package com.alvilix.bean;

/**
 * 请求验证码的结果（getValidateCode.do 返回）
 */
public class RequestSucssesBean {
    /** 大于0 发送成功, -3 手机号不存在 */
    private int code;

    public int getCode() {
        return code;
    }
}
