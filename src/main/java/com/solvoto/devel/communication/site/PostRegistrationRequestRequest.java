/*
 * Mutable holder for a site registration request with a full name and an email; it has no session
 * id field, and its strings start null.
 */
package com.solvoto.devel.communication.site;

public class PostRegistrationRequestRequest {
	private int siteId;
	private String fullName;
	private String email;

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
