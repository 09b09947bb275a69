/*
 * One choice under a menu item, with an id, a name and a selected flag.
 */
package com.pridarix.common.models;

public class SubMenuItem {
	
	private String subItemId;
	private String subItemName;
	/**
	 * A primitive boolean, so a new instance starts unselected.
	 */
	private boolean selected;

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
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
