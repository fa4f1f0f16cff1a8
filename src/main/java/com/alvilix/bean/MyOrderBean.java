/*
 * Models the reply listing the worker's own orders: code, message and a list of order summaries
 * with status, fee-review flag, get time, category, customer and payment. The fields are read-only
 * and filled by reflective parsing, so a missing key leaves 0 or null.
 */
package com.alvilix.bean;

import java.util.List;

/**
 * 我的订单列表（/app/order/myorder.do 返回，Gson 解析）
 */
public class MyOrderBean {
    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        // Null when the reply has no data key.
        return data;
    }

    public static class DataBean {
        private int id;
        /** "0"/"6" 为增加费用待审核，"" 为无 */
        private String exceptionReason;
        /** 接单时间 yyyy-MM-dd HH:mm:ss */
        private String orderGetTime;
        private String catName;
        private String tName;
        private int orderaddfee;
        private String customer;
        private int payment;
        /** 3 待预约，4 待打卡，5 服务中，其他为已完成 */
        private int status;

        public int getId() {
            return id;
        }

        /**
         * Compare as strings: "0" and "6" flag an added fee under review and "" means none. A
         * missing key gives null, so call equals on the literal, e.g. "0".equals(reason).
         */
        public String getExceptionReason() {
            return exceptionReason;
        }

        public String getOrderGetTime() {
            return orderGetTime;
        }

        public String getCatName() {
            return catName;
        }

        public String getTName() {
            return tName;
        }

        /**
         * A whole-number fee; a fractional JSON value cannot be parsed into this int.
         */
        public int getOrderaddfee() {
            return orderaddfee;
        }

        public String getCustomer() {
            return customer;
        }

        public int getPayment() {
            return payment;
        }

        /**
         * Any status other than 3, 4 and 5, including 0 from a missing key, counts as completed
         * under the field note.
         */
        public int getStatus() {
            return status;
        }
    }
}
