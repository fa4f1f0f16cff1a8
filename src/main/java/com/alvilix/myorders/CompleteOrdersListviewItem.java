/*
 * Stores the text of one completed order (order name, time, customer name, customer address and
 * fee), and each getter returns its string unchanged.
 */
package com.alvilix.myorders;

/**
 * Holder for one completed-order row, read by the two CompleteOrdersAdapter classes.
 */
public class CompleteOrdersListviewItem {
	private String orderName;
	private String assTime;
	private String custName;
	private String custAddr;
	/**
	 * The fee is kept as text; the adapters append 元.
	 */
	private String workerFee;

	public String getOrderName() {
		return orderName;
	}

	public String getAssTime() {
		return assTime;
	}

	public String getCustName() {
		return custName;
	}

	public String getCustAddr() {
		return custAddr;
	}

	public String getWorkerFee() {
		return workerFee;
	}
}
