/*
 * Mutable holder for one feedback email sent from a site. It carries the message and contact text,
 * client environment details and up to three attachment paths. Every field is optional at this
 * level: setters store values unchecked, and unset fields read null, or 0 for siteId.
 */
package com.solvoto.devel.communication.site;

import com.solvoto.devel.model.session.PlatformType;

/**
 * The attachments are local file paths; empty ones are not sent.
 */
public class SendFeedbackEmailRequest {
	private String sessionId;
	private int siteId;
	private String email;
	private String text;
	/**
	 * error is free text stored as given.
	 */
	private String error;
	private String clientVersion;
	private String osVersion;
	/**
	 * platform is a PlatformType value that starts null, so a switch on it without a null check
	 * throws NullPointerException.
	 */
	private PlatformType platform;
	/**
	 * These are three separate fields rather than a list, so a fourth attachment would need a new
	 * field with its own getter and setter.
	 */
	private String attachment1;
	private String attachment2;
	private String attachment3;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public PlatformType getPlatform() {
		return platform;
	}

	public void setPlatform(PlatformType platform) {
		this.platform = platform;
	}

	public String getAttachment1() {
		return attachment1;
	}

	public void setAttachment1(String attachment1) {
		this.attachment1 = attachment1;
	}

	public String getAttachment2() {
		return attachment2;
	}

	public void setAttachment2(String attachment2) {
		this.attachment2 = attachment2;
	}

	public String getAttachment3() {
		return attachment3;
	}

	public void setAttachment3(String attachment3) {
		this.attachment3 = attachment3;
	}
}
