/*
 * Plain holder for one order row. Its setters fill it, and the order adapters read its getters to
 * fill the row's text views. The fee is a String, so it is shown exactly as set, with the adapter
 * adding the yuan suffix.
 */
package com.alvilix.myorders;

public class AllOrdersListviewItem {
	private String assTime;
	private int orderStatus;
	private String custName;
	private String custAddr;
	private String workerFee;
	private String orderName;

	public String getAssTime() {
		return assTime;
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
