package com.alvilix.bean;

/**
 * 提现日期限制（checkDrawMoneyDateLimit.do，JsonParseUtils.ParseJsonForDrawMoneyDateLimit）
 */
public class DrawMoneyDateLimitBean {
}
