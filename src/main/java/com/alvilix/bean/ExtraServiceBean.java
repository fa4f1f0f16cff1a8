/*
 * Plain data holder for an extra service entry. It has id, parentId and orderId integers plus an
 * additive key, value, numeric type and unit.
 */
package com.alvilix.bean;

public class ExtraServiceBean {
    /**
     * The int fields default to 0 and the String fields to null until a setter runs, so an unset
     * id reads the same as an id of 0.
     */
    private int id;
    private int parentId;
    private String additiveKey;
    private String additiveValue;
    /**
     * additiveType is a plain int with no range check, and additiveValue is kept as a String
     * whatever the type.
     */
    private int additiveType;
    private String additiveUnit;
    private int orderId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getAdditiveKey() {
        return additiveKey;
    }

    public void setAdditiveKey(String additiveKey) {
        this.additiveKey = additiveKey;
    }

    public String getAdditiveValue() {
        return additiveValue;
    }

    public void setAdditiveValue(String additiveValue) {
        this.additiveValue = additiveValue;
    }

    public int getAdditiveType() {
        return additiveType;
    }

    public void setAdditiveType(int additiveType) {
        this.additiveType = additiveType;
    }

    public String getAdditiveUnit() {
        return additiveUnit;
    }

    public void setAdditiveUnit(String additiveUnit) {
        this.additiveUnit = additiveUnit;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
