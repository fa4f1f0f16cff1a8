package com.alvilix.bean;

/**
 * 银行信息
 */
public class BankBean {
}
