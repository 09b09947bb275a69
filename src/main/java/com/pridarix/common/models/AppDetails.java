/*
 * Holds app-wide session and device state, including the current location as latitude, longitude
 * and address text. ChangeLocationActivity writes those three fields from a Geocoder match.
 */
package com.pridarix.common.models;

public class AppDetails {
	
	private boolean login;
	/**
	 * fingerPrint has a setter but no getter. The country and live fields below have getters but
	 * no setters, so outside code can read them but cannot assign them through this class.
	 */
	private boolean fingerPrint;
	private String language;
	private String ip;
	private String source;
	private String deviceId;
	private String country;
	private boolean live;
	/**
	 * Kept as text made by String.valueOf on a double, e.g. 12.9716 becomes "12.9716", so readers
	 * must parse it back.
	 */
	private String latitude;
	private String longitude;
	private String currentAddress;

	public boolean isLogin() {
		return login;
	}
	public void setLogin(boolean login) {
		this.login = login;
	}
	public void setFingerPrint(boolean fingerPrint) {
		this.fingerPrint = fingerPrint;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getCountry() {
		return country;
	}
	public boolean isLive() {
		return live;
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
	public String getCurrentAddress() {
		return currentAddress;
	}
	public void setCurrentAddress(String currentAddress) {
		this.currentAddress = currentAddress;
	}

}
