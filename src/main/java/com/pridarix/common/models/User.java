/*
 * Profile of one user, with every value held as text: identity and contact details, birth date,
 * gender, job profile, photo, referral state, order status and push registration id.
 */
package com.pridarix.common.models;

public class User {
	
	private String userId;
	private String userName;
	private String mobile;
	private String email;
	/**
	 * Code and status have getters only, so they cannot be assigned through this class.
	 */
	private String code;
	private String status;
	/**
	 * The birth date is stored as given, with no format check.
	 */
	private String dob;
	private String gender;
	private String jobProfile;
	/**
	 * photo and photoData are separate fields. setPhotoData writes a field that has no getter, and
	 * getPhoto reads a different field that has no setter.
	 */
	private String photo;
	private String photoData;
	private String referStatus;
	/**
	 * referredBy and the push registration id are setter-only, while userOrderStatus below is
	 * getter-only.
	 */
	private String referredBy;
	private String userOrderStatus;
	private String gcmRegistrationId;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getCode() {
		return code;
	}
	public String getStatus() {
		return status;
	}
	public String getDob() {
		return dob;
	}
	public void setDob(String dob) {
		this.dob = dob;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getJobProfile() {
		return jobProfile;
	}
	public void setJobProfile(String jobProfile) {
		this.jobProfile = jobProfile;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhotoData(String photoData) {
		this.photoData = photoData;
	}
	public String getReferStatus() {
		return referStatus;
	}
	public void setReferStatus(String referStatus) {
		this.referStatus = referStatus;
	}
	public void setReferredBy(String referredBy) {
		this.referredBy = referredBy;
	}
	public String getUserOrderStatus() {
		return userOrderStatus;
	}
	public void setGcmRegistrationId(String gcmRegistrationId) {
		this.gcmRegistrationId = gcmRegistrationId;
	}

}
