/*
 * Wraps one API exchange. The request side is filled through setters only, while status and
 * response are read back through getters only. Both object and response are plain strings, so any
 * structured payload travels as text.
 */
package com.pridarix.common.models;

public class Common {
	
	private String apiName;
	/**
	 * Like every other setter-only field here, it has no getter, so a value put in cannot be read
	 * back from the instance.
	 */
	private String object;
	private String status;
	private String response;
	private String userId;
	private String restaurantId;
	private String language;
	private String country;
	private String deviceId;
	private String source;
	private String timeStamp;

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}
	public void setObject(String object) {
		this.object = object;
	}
	public String getStatus() {
		return status;
	}
	public String getResponse() {
		return response;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setRestaurantId(String restaurantId) {
		this.restaurantId = restaurantId;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

}
