/*
 * Holds a city id and a replace-fragment flag. cityId is 0 and the flag is false until their
 * setters are called.
 */
package com.alvilix.bean;

public class EventBean {
    private int cityId;
    private boolean replaceFragmentFlag = false;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public boolean isReplaceFragmentFlag() {
        return replaceFragmentFlag;
    }

    public void setReplaceFragmentFlag(boolean replaceFragmentFlag) {
        this.replaceFragmentFlag = replaceFragmentFlag;
    }
}
