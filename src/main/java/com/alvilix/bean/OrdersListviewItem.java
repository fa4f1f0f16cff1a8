/*
 * Holds one order row: a countdown, name, district, order id, goods image and state as strings,
 * and the worker fee as a long. It implements Serializable so it can travel through Java
 * serialization, such as an Intent or Bundle extra.
 */
package com.alvilix.bean;

import java.io.Serializable;

public class OrdersListviewItem implements Serializable {
    private String countdown;
    private String orderName;
    private String custDistrict;
    private String orderId;
    private String goodsImg;
    /**
     * ordeState is read and written through getOrdeState and setOrdeState under that exact
     * spelling.
     */
    private String ordeState;
    /**
     * The fee is a long that defaults to 0 until setWorkerFee is called. countdown is stored as a
     * String, not as a number.
     */
    private long workerFee;
    public String getOrdeState() {
        return ordeState;
    }

    public void setOrdeState(String ordeState) {
        this.ordeState = ordeState;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public long getWorkerFee() {
        return workerFee;
    }

    public void setWorkerFee(long workerFee) {
        this.workerFee = workerFee;
    }

    public String getCountdown() {
        return countdown;
    }

    public void setCountdown(String countdown) {
        this.countdown = countdown;
    }

    public String getCustDistrict() {
        return custDistrict;
    }

    public void setCustDistrict(String custDistrict) {
        this.custDistrict = custDistrict;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

}
