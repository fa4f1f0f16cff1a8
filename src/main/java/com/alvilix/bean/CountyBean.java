package com.alvilix.bean;

/**
 * 县区列表（data 项 {id, regionName}，JsonParseUtils.ParseJsonForCountyCity 解析）
 */
public class CountyBean {

    /** 与省份同样的 {id, regionName} */
    public static class DataBean extends Region.DataBean {
    }
}
