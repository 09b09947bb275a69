/*
 * A menu category's name and background image, exposed through getters only.
 */
package com.pridarix.common.models;

public class Category {
	
	private String categoryName;
	private String categoryBackgroundImg;

	public String getCategoryName() {
		return categoryName;
	}
	public String getCategoryBackgroundImg() {
		return categoryBackgroundImg;
	}

}
