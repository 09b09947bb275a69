/*
 * A mutable bean for one rating: its own id, the id of the order it refers to, two Double
 * experience values and a free-text comment. Nothing ties orderId to an order object or bounds the
 * experience values, so any Double, including null, is stored as given.
 */
package com.pridarix.common.models;

public class Rating {
	
	private String ratingId;
	private String orderId;
	private Double foodExperience;
	private Double serviceExperience;
	private String comment;

	public String getRatingId() {
		return ratingId;
	}
	public void setRatingId(String ratingId) {
		this.ratingId = ratingId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public Double getFoodExperience() {
		return foodExperience;
	}
	public void setFoodExperience(Double foodExperience) {
		this.foodExperience = foodExperience;
	}
	public Double getServiceExperience() {
		return serviceExperience;
	}
	public void setServiceExperience(Double serviceExperience) {
		this.serviceExperience = serviceExperience;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	
}
