/*
 * Holds the personal-centre data: status text, sex, phone, real name, emergency phone, image and
 * address. Setters let a manual parser fill it field by field. code has only a getter, so it holds
 * a value only when set reflectively.
 */
package com.alvilix.bean;

/**
 * 个人中心信息（workerCore.do 返回，JsonParseUtils.ParseJsonForPersonalCentre 解析）
 */
public class PersonalCentreBean {
    private int code;
    private String statusDesc;
    /**
     * 1 for male and 0 for female, the same codes Dao.PostRequestForResetSex sends. A missing
     * value reads as 0.
     */
    private int workerSex;
    private String workerPhone;
    private String bankRealname;
    /**
     * Only a local copy of the fetched value; changing it sends nothing, which takes
     * Dao.PostRequestForSetUrgentPhone.
     */
    private String urgentPhone;
    private String workerImage;
    private String address;

    public int getCode() {
        return code;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public int getWorkerSex() {
        return workerSex;
    }

    public void setWorkerSex(int workerSex) {
        this.workerSex = workerSex;
    }

    public String getWorkerPhone() {
        return workerPhone;
    }

    public void setWorkerPhone(String workerPhone) {
        this.workerPhone = workerPhone;
    }

    public String getBankRealname() {
        return bankRealname;
    }

    public void setBankRealname(String bankRealname) {
        this.bankRealname = bankRealname;
    }

    public String getUrgentPhone() {
        return urgentPhone;
    }

    public void setUrgentPhone(String urgentPhone) {
        this.urgentPhone = urgentPhone;
    }

    /**
     * The image reference exactly as the server gave it; nothing here resolves it to a full
     * address.
     */
    public String getWorkerImage() {
        return workerImage;
    }

    public void setWorkerImage(String workerImage) {
        this.workerImage = workerImage;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
