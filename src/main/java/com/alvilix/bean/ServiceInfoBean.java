/*
 * Holds the worker's service info through setters: category, type and region names, each as one
 * string, plus the province and city ids.
 */
package com.alvilix.bean;

/**
 * 服务信息（selectWorkerInfo.do 返回，JsonParseUtils.ParseJsonForGetServiceInfo 解析）
 */
public class ServiceInfoBean {
    /**
     * The plural names live in one String, so several names arrive already joined; nothing here
     * splits them.
     */
    private String catNames;
    private String typeNames;
    private String regionNames;
    /**
     * These ids are ints, so 0 stands for not set. Dao.PostRequestForPostBankInfo takes them as
     * strings, e.g. String.valueOf(cityId).
     */
    private int cityId;
    private int provinceId;

    public String getCatNames() {
        return catNames;
    }

    public void setCatNames(String catNames) {
        this.catNames = catNames;
    }

    public String getTypeNames() {
        return typeNames;
    }

    public void setTypeNames(String typeNames) {
        this.typeNames = typeNames;
    }

    public String getRegionNames() {
        return regionNames;
    }

    public void setRegionNames(String regionNames) {
        this.regionNames = regionNames;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }
}
