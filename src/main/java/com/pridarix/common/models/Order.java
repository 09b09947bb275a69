/*
 * Holds one order: customer details, restaurant, money figures, payment and delivery choices, an
 * optional coupon and the cart lines. Most fields have both a getter and a setter. However,
 * userId, deviceId, userOrderStatus and paymentChannel can only be set, and orderId can only be
 * read.
 */
package com.pridarix.common.models;

import java.util.List;

public class Order {
	
	private String orderId;
	private String userId;
	private String deviceId;
	private String restaurantId;
	private String customerName;
	private String customerPhone;
	private String customerEmail;
	private String userOrderStatus;
	private String referStatus;
	/**
	 * The order date is plain text, and no format is checked here.
	 */
	private String orderDate;
	/**
	 * The four money fields are stored independently and nothing here derives one from another.
	 * For example, setAmount(200.0) with setTax(10.0) still leaves finalAmount null until it is
	 * set too.
	 */
	private Double amount;
	private Double discount;
	private Double tax;
	private Double finalAmount;
	/**
	 * A boxed Long that is null until set, so unboxing it before any setCreditPoints call throws
	 * NullPointerException.
	 */
	private Long creditPoints;
	private String orderState;
	/**
	 * Payment mode, channel, reference and status are separate strings, with no link between them
	 * enforced here.
	 */
	private String paymentMode;
	private String paymentChannel;
	private String paymentRefNo;
	private String paymentStatus;
	private String deliveryMode;
	/**
	 * The address id and the address text are separate fields; setting one leaves the other as it
	 * was.
	 */
	private String addressId;
	private String address;
	private String comment;
	/**
	 * The coupon code and the Coupon object are not kept in step either; setCoupon does not change
	 * couponCode.
	 */
	private String couponCode;
	private Coupon coupon;
	private List<CartItem> cartItems;

	public String getOrderId() {
		return orderId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(String restaurantId) {
		this.restaurantId = restaurantId;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getCustomerPhone() {
		return customerPhone;
	}
	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}
	public String getCustomerEmail() {
		return customerEmail;
	}
	public void setCustomerEmail(String customerEmail) {
		this.customerEmail = customerEmail;
	}
	public void setUserOrderStatus(String userOrderStatus) {
		this.userOrderStatus = userOrderStatus;
	}
	public String getReferStatus() {
		return referStatus;
	}
	public void setReferStatus(String referStatus) {
		this.referStatus = referStatus;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public Double getAmount() {
		return amount;
	}
	public void setAmount(Double amount) {
		this.amount = amount;
	}
	public Double getDiscount() {
		return discount;
	}
	/**
	 * Takes a primitive double, which is boxed when stored. Unlike the other money setters, it
	 * therefore can never put null back into the field.
	 */
	public void setDiscount(double discount) {
		this.discount = discount;
	}
	public Double getTax() {
		return tax;
	}
	public void setTax(Double tax) {
		this.tax = tax;
	}
	public Double getFinalAmount() {
		return finalAmount;
	}
	public void setFinalAmount(Double finalAmount) {
		this.finalAmount = finalAmount;
	}
	public Long getCreditPoints() {
		return creditPoints;
	}
	public void setCreditPoints(Long creditPoints) {
		this.creditPoints = creditPoints;
	}
	public String getOrderState() {
		return orderState;
	}
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}
	public String getPaymentMode() {
		return paymentMode;
	}
	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}
	public void setPaymentChannel(String paymentChannel) {
		this.paymentChannel = paymentChannel;
	}
	public String getPaymentRefNo() {
		return paymentRefNo;
	}
	public void setPaymentRefNo(String paymentRefNo) {
		this.paymentRefNo = paymentRefNo;
	}
	public String getPaymentStatus() {
		return paymentStatus;
	}
	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}
	public String getDeliveryMode() {
		return deliveryMode;
	}
	public void setDeliveryMode(String deliveryMode) {
		this.deliveryMode = deliveryMode;
	}
	public String getAddressId() {
		return addressId;
	}
	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getCouponCode() {
		return couponCode;
	}
	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}
	public Coupon getCoupon() {
		return coupon;
	}
	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}
	public List<CartItem> getCartItems() {
		return cartItems;
	}
	public void setCartItems(List<CartItem> cartItems) {
		// Keeps the caller's list itself rather than a copy, so later edits to that list change
		// this order's lines.
		this.cartItems = cartItems;
	}

}
