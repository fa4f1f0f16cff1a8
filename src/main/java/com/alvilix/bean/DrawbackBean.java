package com.alvilix.bean;

/**
 * 订单退款
 */
public class DrawbackBean {
}
