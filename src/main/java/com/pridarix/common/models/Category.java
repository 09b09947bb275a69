package com.pridarix.common.models;

public class Category {
	
	private String categoryName;
	private String categoryBackgroundImg;

	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getCategoryBackgroundImg() {
		return categoryBackgroundImg;
	}
	public void setCategoryBackgroundImg(String categoryBackgroundImg) {
		this.categoryBackgroundImg = categoryBackgroundImg;
	}

}
