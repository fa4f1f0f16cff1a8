package com.alvilix.bean;

/**
 * 县区列表（data 项 {id, regionName}，JsonParseUtils.ParseJsonForCountyCity 解析）
 */
public class CountyBean {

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
