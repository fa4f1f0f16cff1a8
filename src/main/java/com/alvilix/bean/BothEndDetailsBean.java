/*
 * Models the income and expense detail reply as a status code plus a list of entries, each one
 * money movement. With no setters, the fields are filled only by reflective JSON parsing and keep
 * 0 or null for keys the reply leaves out.
 */
package com.alvilix.bean;

import java.util.List;

/**
 * 收支明细（receiptsBranchDetail.do 返回）
 */
public class BothEndDetailsBean {
    private int code;
    /**
     * Null rather than empty when the reply has no data key, and iterating it then throws.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** 0 订单收入, 1 提现审核中, 2 提现成功, 3 提现审核失败 */
        private int logType;
        /**
         * A double, so sums over many entries can show binary rounding, e.g. 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        private double money;
        /** 例如 2018-05-03 10:20:00 */
        private String createTime;
        private String withdrawalSn;
        private String orderSn;
        private String accountLogSn;
        private String customerName;

        public int getLogType() {
            return logType;
        }

        public double getMoney() {
            return money;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getWithdrawalSn() {
            return withdrawalSn;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public String getAccountLogSn() {
            return accountLogSn;
        }

        public String getCustomerName() {
            return customerName;
        }
    }
}
