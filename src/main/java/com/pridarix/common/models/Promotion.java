package com.pridarix.common.models;

public class Promotion {
	
	private String image;

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}

}
