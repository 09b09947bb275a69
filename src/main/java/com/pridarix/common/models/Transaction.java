/*
 * One entry in the credits history: name, status and status message, points, description, order
 * id, balance points and creation date. All values are text with getters only.
 */
package com.pridarix.common.models;

public class Transaction {
	
	private String name;
	private String status;
	private String points;
	private String description;
	private String statusMessage;
	private String orderId;
	private String balancePoints;
	private String createDate;

	public String getName() {
		return name;
	}
	public String getStatus() {
		return status;
	}
	public String getPoints() {
		return points;
	}
	public String getDescription() {
		return description;
	}
	public String getStatusMessage() {
		return statusMessage;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getBalancePoints() {
		return balancePoints;
	}
	public String getCreateDate() {
		return createDate;
	}

}
