/*
 * Wraps the child-region reply. Its item type adds nothing to Region.DataBean, so any code that
 * takes a Region.DataBean also takes these items.
 */
package com.alvilix.bean;

import java.util.List;

/**
 * 下级地区列表 childregion.do 返回 {code, data:[{id, regionName}]}（Gson 解析）
 */
public class ChildRegion {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** 与省份同样的 {id, regionName} */
    public static class DataBean extends Region.DataBean {
    }
}
