/*
 * Names one entity by its type id and entity id, together with the session, for a details lookup.
 * Both ints read 0 until set.
 */
package com.solvoto.devel.communication.tags;

public class GetTagEntityDetailsRequest {
	private String sessionId;
	private int entityTypeId;
	private int entityId;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getEntityTypeId() {
		return entityTypeId;
	}

	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}

	public int getEntityId() {
		return entityId;
	}

	public void setEntityId(int entityId) {
		this.entityId = entityId;
	}
}
