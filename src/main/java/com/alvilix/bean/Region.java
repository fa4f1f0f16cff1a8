/*
 * Region itself has no fields. Its nested DataBean is the shared {id, regionName} item that
 * ChildRegion.DataBean and CountyBean.DataBean extend, so a change here changes all three lists.
 */
package com.alvilix.bean;

/**
 * 省份列表（province.do 返回的 data 项 {id, regionName}，JsonParseUtils.ParseJsonForProvince 解析）
 */
public class Region {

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
