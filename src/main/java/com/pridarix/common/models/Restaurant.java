/*
 * One restaurant with its status, whether it can serve and the reason if not, its open time and
 * tax, and its Category and Promotion lists.
 */
package com.pridarix.common.models;

import java.util.List;

public class Restaurant {
	
	private String restaurantId;
	private String address;
	private String status;
	/**
	 * serviceable is a primitive boolean, so it reads false until set. The tax field below is a
	 * boxed Double that stays null until set.
	 */
	private boolean serviceable;
	private String serviceReason;
	private String openTime;
	private Double tax;
	/**
	 * Both lists have getters only and stay null until filled.
	 */
	private List<Category> categories;
	private List<Promotion> promotions;

	public String getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(String restaurantId) {
		this.restaurantId = restaurantId;
	}
	public String getAddress() {
		return address;
	}
	public String getStatus() {
		return status;
	}
	public boolean isServiceable() {
		return serviceable;
	}
	public void setServiceable(boolean serviceable) {
		this.serviceable = serviceable;
	}
	public String getServiceReason() {
		return serviceReason;
	}
	public void setServiceReason(String serviceReason) {
		this.serviceReason = serviceReason;
	}
	public String getOpenTime() {
		return openTime;
	}
	public Double getTax() {
		return tax;
	}
	public void setTax(Double tax) {
		this.tax = tax;
	}
	public List<Category> getCategories() {
		return categories;
	}
	public List<Promotion> getPromotions() {
		return promotions;
	}

}
