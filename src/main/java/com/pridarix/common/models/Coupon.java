package com.pridarix.common.models;

import java.util.List;

public class Coupon {
	
	private String restaurantId;
	private String userId;
	private String deviceId;
	private String cartValue;
	private String couponCode;
	private List<CartItem> cartItems;
	private String status;
	private String couponType;
	private String couponAmount;
	private List<String> geoFencing;

	public String getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(String restaurantId) {
		this.restaurantId = restaurantId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getCartValue() {
		return cartValue;
	}
	public void setCartValue(String cartValue) {
		this.cartValue = cartValue;
	}
	public String getCouponCode() {
		return couponCode;
	}
	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}
	public List<CartItem> getCartItems() {
		return cartItems;
	}
	public void setCartItems(List<CartItem> cartItems) {
		this.cartItems = cartItems;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCouponType() {
		return couponType;
	}
	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}
	public String getCouponAmount() {
		return couponAmount;
	}
	public void setCouponAmount(String couponAmount) {
		this.couponAmount = couponAmount;
	}
	public List<String> getGeoFencing() {
		return geoFencing;
	}
	public void setGeoFencing(List<String> geoFencing) {
		this.geoFencing = geoFencing;
	}

}
