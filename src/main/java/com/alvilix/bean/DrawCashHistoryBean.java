/*
 * Models the withdrawal history reply as a code and a list of withdrawal records, which are
 * read-only once reflective parsing has filled them.
 */
package com.alvilix.bean;

import java.util.List;

/**
 * 提现记录（drawMoneyDetail.do 返回）
 */
public class DrawCashHistoryBean {
    private int code;
    /**
     * Null rather than an empty list when the reply has no data key.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String bankName;
        private String bankCard;
        private String withdrawalSn;
        private String createTimeStr;
        private double money;
        /** -1 申请中(未处理) */
        private int isAllow;
        /** -1 未打款, 0 提现失败, 1 提现成功 */
        private int isPaymentSuccess;
        /** 提现失败原因 */
        private String paymentDesc;

        public String getBankName() {
            return bankName;
        }

        public String getBankCard() {
            return bankCard;
        }

        public String getWithdrawalSn() {
            return withdrawalSn;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        /**
         * A double, so an amount such as 100.1 may print as a long binary fraction unless it is
         * formatted.
         */
        public double getMoney() {
            return money;
        }

        /**
         * The field note gives a meaning only to -1. Because a missing key parses to 0, a reply
         * without isAllow cannot be told apart from an explicit 0.
         */
        public int getIsAllow() {
            return isAllow;
        }

        /**
         * A reply without this key parses to 0, the value the field note gives for a failed
         * withdrawal.
         */
        public int getIsPaymentSuccess() {
            return isPaymentSuccess;
        }

        public String getPaymentDesc() {
            return paymentDesc;
        }
    }
}
