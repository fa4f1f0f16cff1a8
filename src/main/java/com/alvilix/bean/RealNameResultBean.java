/*
 * Holds the three values of a real-name check result (name, ID card number and status text), each
 * with a setter so a manual parser can fill them.
 */
package com.alvilix.bean;

/**
 * 实名认证结果（workerRealNameAfter.do 返回，JsonParseUtils.ParseJsonForCheckRealNameResult 解析）
 */
public class RealNameResultBean {
    private String bankRealname;
    /**
     * Kept as a String so leading zeros and a trailing X check character survive.
     */
    private String identityCard;
    private String statusDesc;

    public String getBankRealname() {
        return bankRealname;
    }

    public void setBankRealname(String bankRealname) {
        this.bankRealname = bankRealname;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }
}
