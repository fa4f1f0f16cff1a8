/*
 * Static, in-memory store that lets one screen set a value and another read it later: a city id,
 * an order state, order lists and ids, and bank-card, real-name and cash-withdrawal details.
 * Nothing is written to disk, so every field returns to its default when the process restarts.
 * Getters hand out the stored objects themselves, so any change a caller makes to a returned list
 * is seen by every other caller.
 */
package com.alvilix.tempstaticsava;

import com.alvilix.bean.OrdersListviewItem;
import com.alvilix.moudle.wallet.bean.BankListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类用来保存一些临时数据的
 */

public class SaveDataUtils {

    private static boolean isBind = false;
    private static boolean isDrawCash = false;
    /**
     * Both this and orderState read 0 until their setters are called.
     */
    private static int cityId;
    private static int orderState;
    /**
     * Grows only through addItem; because getOrderList returns this same list, a caller can also
     * clear or edit it.
     */
    private static List<OrdersListviewItem> orderList = new ArrayList<>();
    /**
     * Separate from orderList and null until setOrdersListviewItem is called; the setter stores
     * the caller's own list object.
     */
    private static List<OrdersListviewItem> ordersListviewItem;
    /**
     * Filled by addOrderId; repeated ids are kept, since a List does not drop duplicates.
     */
    private static List<String> orderId = new ArrayList<>();
    private static String cardIdEnd;

    private static String realName;
    private static String drawCashLimit;//下次提现额度
    private static BankListBean bean;
    private static boolean isRealNameConfirm;//判断是否实名认证过
    public static int getCityId() {
        return cityId;
    }

    public static void setCityId(int cityId) {
        SaveDataUtils.cityId = cityId;
    }

    public static int getOrderState() {
        return orderState;
    }

    public static void setOrderState(int orderState) {
        SaveDataUtils.orderState = orderState;
    }

    public static void addItem(OrdersListviewItem item){
        orderList.add(item);
    }
    public static List<OrdersListviewItem> getOrderList(){
        return orderList;
    }

    public static void addOrderId(String item){
        orderId.add(item);
    }
    public static List<String> getOrderIdList(){
        return orderId;
    }

    public static List<OrdersListviewItem> getOrdersListviewItem() {
        return ordersListviewItem;
    }

    public static void setOrdersListviewItem(List<OrdersListviewItem> ordersListviewItem) {
        SaveDataUtils.ordersListviewItem = ordersListviewItem;
    }

    public static String getCardIdEnd() {
        return cardIdEnd;
    }

    public static void setCardIdEnd(String cardIdEnd) {
        SaveDataUtils.cardIdEnd = cardIdEnd;
    }

    /**
     * Null until setRealName is called, like the other String and bean fields.
     */
    public static String getRealName() {
        return realName;

    }

    public static void setRealName(String realName) {
        SaveDataUtils.realName = realName;
    }

    public static boolean isDrawCash() {
        return isDrawCash;
    }

    public static void setIsDrawCash(boolean isDrawCash) {
        SaveDataUtils.isDrawCash = isDrawCash;
    }

    public static String getDrawCashLimit() {
        return drawCashLimit;
    }

    public static void setDrawCashLimit(String drawCashLimit) {
        SaveDataUtils.drawCashLimit = drawCashLimit;
    }

    public static BankListBean getBean() {
        return bean;
    }

    public static void setBean(BankListBean bean) {
        SaveDataUtils.bean = bean;
    }

    public static boolean isBind() {
        return isBind;
    }

    public static void setIsBind(boolean isBind) {
        SaveDataUtils.isBind = isBind;
    }

    public static boolean isRealNameConfirm() {
        return isRealNameConfirm;
    }

    public static void setIsRealNameConfirm(boolean isRealNameConfirm) {
        SaveDataUtils.isRealNameConfirm = isRealNameConfirm;
    }
}
