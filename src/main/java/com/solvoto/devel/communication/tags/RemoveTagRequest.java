/*
 * Holds a session id string and an int tag id through plain accessors; tagId stays 0 until it is
 * set.
 */
package com.solvoto.devel.communication.tags;

public class RemoveTagRequest {
	
	private String sessionId;
	private int tagId;
	
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public int getTagId() {
		return tagId;
	}
	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

}
