/*
 * Plain holder for one in-progress order row, filled through its setters and read by
 * ProcessOrdersAdapter. No field is validated, so unset strings stay null and an unset orderStatus
 * stays 0, which the adapter shows as an empty status label.
 */
package com.alvilix.myorders;

public class ProcessOrdersListviewItem {
    // 订单编号
    private String orderId;
    // 雇佣时间
    private String assTime;
    // 订单状态
    private int orderStatus;
    // 客户姓名
    private String custName;
    // 客户地址
    private String custAddr;
    // 服务费用
    private String workerFee;
    // 订单名称
    private String orderName;

    public String getAssTime() {
        return assTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setAssTime(String assTime) {
        this.assTime = assTime;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustAddr() {
        return custAddr;
    }

    public void setCustAddr(String custAddr) {
        this.custAddr = custAddr;
    }

    public String getWorkerFee() {
        return workerFee;
    }

    public void setWorkerFee(String workerFee) {
        this.workerFee = workerFee;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

}
