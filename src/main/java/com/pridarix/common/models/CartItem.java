/*
 * One cart line: a menu item, an optional sub item, a unit price and a quantity. Coupon and Order
 * each keep a list of these.
 */
package com.pridarix.common.models;

public class CartItem {
	
	/**
	 * Has a setter but no getter, so an order id written here cannot be read back through this
	 * class.
	 */
	private String orderId;
	private String menuItemId;
	private String itemName;
	private String itemType;
	private String subItemId;
	private String subItemName;
	/**
	 * Unit price and quantity use boxed types and are null until set. No line total is kept, so
	 * price times quantity, e.g. 40.0 times 3 giving 120.0, is left to callers.
	 */
	private Double unitPrice;
	private Long quantity;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getMenuItemId() {
		return menuItemId;
	}
	public void setMenuItemId(String menuItemId) {
		this.menuItemId = menuItemId;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getItemType() {
		return itemType;
	}
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	public String getSubItemId() {
		return subItemId;
	}
	public void setSubItemId(String subItemId) {
		this.subItemId = subItemId;
	}
	public String getSubItemName() {
		return subItemName;
	}
	public void setSubItemName(String subItemName) {
		this.subItemName = subItemName;
	}
	public Double getUnitPrice() {
		return unitPrice;
	}
	public void setUnitPrice(Double unitPrice) {
		this.unitPrice = unitPrice;
	}
	public Long getQuantity() {
		return quantity;
	}
	public void setQuantity(Long quantity) {
		this.quantity = quantity;
	}

}
