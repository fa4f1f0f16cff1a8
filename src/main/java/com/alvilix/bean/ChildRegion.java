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

    public static class DataBean {
        private int id;
        private String regionName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getRegionName() {
            return regionName;
        }

        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }
    }
}
