/*
 * A plain mutable bean of summary figures: four quantities and two stock counts held as Long, plus
 * an order total and two scores held as Double. Each setter stores its argument exactly as given,
 * with no checks and no derived values.
 */
package com.pridarix.common.models;

public class ApplicationSummary {
	
	/**
	 * All fields are boxed, so any figure that was never set reads back as null. Unboxing such a
	 * value into long or double throws a NullPointerException.
	 */
	private Long newQuan;
	private Long processQuan;
	private Long dispatchQuan;
	private Long deliveryQuan;
	private Long inStock;
	private Long outOfStock;
	/**
	 * Nothing here keeps the total or the scores consistent with the counts above; each field is
	 * independent.
	 */
	private Double totalOrderValue;
	private Double overAllScore;
	private Double qualityScore;
	
	public Long getNewQuan() {
		return newQuan;
	}
	public void setNewQuan(Long newQuan) {
		this.newQuan = newQuan;
	}
	public Long getProcessQuan() {
		return processQuan;
	}
	public void setProcessQuan(Long processQuan) {
		this.processQuan = processQuan;
	}
	public Long getDispatchQuan() {
		return dispatchQuan;
	}
	public void setDispatchQuan(Long dispatchQuan) {
		this.dispatchQuan = dispatchQuan;
	}
	public Long getDeliveryQuan() {
		return deliveryQuan;
	}
	public void setDeliveryQuan(Long deliveryQuan) {
		this.deliveryQuan = deliveryQuan;
	}
	public Long getInStock() {
		return inStock;
	}
	public void setInStock(Long inStock) {
		this.inStock = inStock;
	}
	public Long getOutOfStock() {
		return outOfStock;
	}
	public void setOutOfStock(Long outOfStock) {
		this.outOfStock = outOfStock;
	}
	public Double getTotalOrderValue() {
		return totalOrderValue;
	}
	public void setTotalOrderValue(Double totalOrderValue) {
		this.totalOrderValue = totalOrderValue;
	}
	public Double getOverAllScore() {
		return overAllScore;
	}
	public void setOverAllScore(Double overAllScore) {
		this.overAllScore = overAllScore;
	}
	public Double getQualityScore() {
		return qualityScore;
	}
	public void setQualityScore(Double qualityScore) {
		this.qualityScore = qualityScore;
	}
	

}
