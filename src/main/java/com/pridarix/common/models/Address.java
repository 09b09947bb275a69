/*
 * Holds one saved delivery address, with its position and flags kept as text. It has only getters
 * and setters, with no checks.
 */
package com.pridarix.common.models;

public class Address {
	
	/**
	 * addressId has a getter but no setter, while userId has a setter but no getter, so neither
	 * can be both written and read through this class.
	 */
	private String addressId;
	private String userId;
	private String address;
	private String landmark;
	private String currentAddress;
	private String latitude;
	private String longitude;
	private String isDefault;
	/**
	 * This is a boxed Boolean that is null until set, so unboxing getSelected() into a boolean
	 * before any setSelected call throws NullPointerException.
	 */
	private Boolean selected;

	public String getAddressId() {
		return addressId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLandmark() {
		return landmark;
	}
	public void setLandmark(String landmark) {
		this.landmark = landmark;
	}
	public String getCurrentAddress() {
		return currentAddress;
	}
	public void setCurrentAddress(String currentAddress) {
		this.currentAddress = currentAddress;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
	public Boolean getSelected() {
		return selected;
	}
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

}
