/*
 * Holds one tag change: the session, the entity's type and id, the tag id, and the possible
 * payloads of date, coordinates and option-id strings.
 */
package com.solvoto.devel.communication.tags;

/**
 * Tags or untags one entity. Only the first usable part is sent: a date above 0, then both
 * coordinates, then tagOptionIds, else untagOptionIds.
 */
public class PutTagToMessageRequest {
	private String sessionId;
	private int entityTypeId;
	private int entityId;
	private int tagId;
	/**
	 * A long that defaults to 0, so a request whose date was never set falls through to the next
	 * part.
	 */
	private long date;
	/**
	 * Boxed Doubles, so null marks an unset coordinate as distinct from a real 0.0. The getters
	 * return them boxed, and unboxing a null throws NullPointerException.
	 */
	private Double latitude;
	private Double longitude;
	/**
	 * Both are raw strings, stored unparsed and null until set.
	 */
	private String tagOptionIds;
	private String untagOptionIds;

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

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getTagOptionIds() {
		return tagOptionIds;
	}

	public void setTagOptionIds(String tagOptionIds) {
		this.tagOptionIds = tagOptionIds;
	}

	public String getUntagOptionIds() {
		return untagOptionIds;
	}

	public void setUntagOptionIds(String untagOptionIds) {
		this.untagOptionIds = untagOptionIds;
	}
}
