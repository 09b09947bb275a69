/*
 * One menu item with its SubMenuItem choices. Apart from that list every value is text, including
 * the price and the stock and sub-menu flags.
 */
package com.pridarix.common.models;

import java.util.List;

public class MenuItem {
	
	private String menuItemId;
	private String menuItemName;
	private String menuItemDesc;
	/**
	 * Price is a string, so building a CartItem's Double unit price from it needs parsing, e.g.
	 * "120" to 120.0.
	 */
	private String price;
	private String type;
	private String subType;
	private String subCatName;
	private String itemBackgroundImg;
	/**
	 * These flags are kept as strings rather than booleans, and nothing here says which text means
	 * true.
	 */
	private String isOutOfStock;
	private String isSubMenuList;
	private List<SubMenuItem> subItemList;

	public String getMenuItemId() {
		return menuItemId;
	}
	public void setMenuItemId(String menuItemId) {
		this.menuItemId = menuItemId;
	}
	public String getMenuItemName() {
		return menuItemName;
	}
	public void setMenuItemName(String menuItemName) {
		this.menuItemName = menuItemName;
	}
	public String getMenuItemDesc() {
		return menuItemDesc;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSubType() {
		return subType;
	}
	public String getSubCatName() {
		return subCatName;
	}
	public String getItemBackgroundImg() {
		return itemBackgroundImg;
	}
	public String getIsOutOfStock() {
		return isOutOfStock;
	}
	public String getIsSubMenuList() {
		return isSubMenuList;
	}
	public List<SubMenuItem> getSubItemList() {
		return subItemList;
	}

}
