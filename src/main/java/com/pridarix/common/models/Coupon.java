/*
 * Coupon request and its outcome. Setters fill the restaurant, user, device, cart value, code and
 * cart items, while status, type, amount and the geo-fencing list are read back. Order keeps one
 * of these.
 */
package com.pridarix.common.models;

import java.util.List;

public class Coupon {
	
	private String restaurantId;
	private String userId;
	private String deviceId;
	/**
	 * Cart value and coupon amount are strings, so any arithmetic with them needs parsing first.
	 */
	private String cartValue;
	private String couponCode;
	private List<CartItem> cartItems;
	private String status;
	private String couponType;
	private String couponAmount;
	private List<String> geoFencing;

	public void setRestaurantId(String restaurantId) {
		this.restaurantId = restaurantId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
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
	public void setCartItems(List<CartItem> cartItems) {
		// Stores the caller's list itself, so later changes to that list show here too.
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

}
