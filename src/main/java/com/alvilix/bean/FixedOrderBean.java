/*
 * Models the grab-order list reply: code, message and a list of open orders, each with an image,
 * category, type and address parts. It has no setters, so the values come only from reflective
 * parsing.
 */
package com.alvilix.bean;

import java.util.List;

/**
 * 抢单列表（/app/order/fixed.do 返回，Gson 解析）
 */
public class FixedOrderBean {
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
        // Null when the reply carries no data key, e.g. when only code and message are sent.
        return data;
    }

    public static class DataBean {
        private int id;
        private String goodsImg;
        private String catName;
        private String type;
        /**
         * district, city and address arrive as separate strings; nothing here joins them into one
         * line.
         */
        private String district;
        private String city;
        private String address;
        /** 审核时间 yyyy-MM-dd HH:mm:ss，截止时间为其后三天 */
        private String auditTime;

        public int getId() {
            return id;
        }

        public String getGoodsImg() {
            return goodsImg;
        }

        public String getCatName() {
            return catName;
        }

        public String getType() {
            return type;
        }

        public String getDistrict() {
            return district;
        }

        public String getCity() {
            return city;
        }

        public String getAddress() {
            return address;
        }

        /**
         * Returned as the raw text, so the three-day deadline in the field note must be worked out
         * from it. For example, day D at 10:20:00 gives a deadline of day D+3 at 10:20:00.
         */
        public String getAuditTime() {
            return auditTime;
        }
    }
}
