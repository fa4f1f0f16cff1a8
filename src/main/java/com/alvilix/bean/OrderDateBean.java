/*
 * Holds the order progress reply: a code and one entry per step, each with only a time string.
 */
package com.alvilix.bean;

import java.util.List;

/**
 * 订单进度时间（/app/order/queryorderhistory.do 返回，Gson 解析）
 */
public class OrderDateBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** 各步骤的时间，预约一步为 "日期,时间段" */
        private String createTime;

        public String getCreateTime() {
            return createTime;
        }
    }
}
