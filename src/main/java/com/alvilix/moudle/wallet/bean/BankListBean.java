/*
 * Plain serializable pair of a bank name and an icon resource id, with a getter and a setter for
 * each field.
 */
package com.alvilix.moudle.wallet.bean;

import java.io.Serializable;

/**
 * 银行列表中的一项: 银行名称和图标(mipmap id)。作为 Intent extra 传递, 所以要序列化
 */
public class BankListBean implements Serializable {
    private String bankName;
    /**
     * Resource id, which stays 0 until setBankIcon is called.
     */
    private int bankIcon;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public int getBankIcon() {
        return bankIcon;
    }

    public void setBankIcon(int bankIcon) {
        this.bankIcon = bankIcon;
    }
}
