/*
 * Shared reply for order actions. data is raw text, so it must be split at the comma to separate
 * the date from the time range.
 */
package com.alvilix.bean;

/**
 * 预约、打卡、完工、增加费用等操作的通用返回（Gson 解析）
 */
public class ReservationBean {
    private int code;
    private String message;
    /** queryreservation.do 中为 "yyyy-MM-dd,HH:mm - HH:mm"，无预约时为 "" */
    private String data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
