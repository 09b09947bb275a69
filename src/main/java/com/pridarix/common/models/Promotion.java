/*
 * A promotion holding one image value, exposed through a getter only.
 */
package com.pridarix.common.models;

public class Promotion {
	
	private String image;

	public String getImage() {
		return image;
	}

}
