package com.alvilix.moudle.wallet.bean;

/**
 * 历史记录详情bean
 */
public class BothEndDetailContentBean {
}
