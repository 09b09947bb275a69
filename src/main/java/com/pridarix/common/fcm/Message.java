/*
 * Carries the content of one push message as seven text fields with plain getters and setters.
 * GCMInvoker.send serializes an instance with Gson, whose default output leaves out any field that
 * is still null.
 */
package com.pridarix.common.fcm;

/**
 * There is no validation and there are no defaults, so a new instance has every field null until a
 * setter fills it.
 */
public class Message {
	
	private String id;
	private String title;
	private String message;
	private String action;
	private String image;
	private String timeStamp;
	private String code;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

}
