/*
 * Two notification modes with ids 1 and 2; findById maps any unknown id to DEFAULT, so findById(5)
 * gives DEFAULT.
 */
package com.solvoto.devel.model.community;

public enum CommunityNotificationModeEnum {

	//1 = default, 2 = none
	DEFAULT(1),
	NONE(2);
	
	private CommunityNotificationModeEnum(Integer id) {
		this.id = id;
	}
	
	public static CommunityNotificationModeEnum findById(int id) {
		
		for (CommunityNotificationModeEnum cnme : CommunityNotificationModeEnum.values()) {
			
			if (cnme.getId() == id) return cnme;
			
		}
		
		return DEFAULT;
		
	}
	
	private int id;

	public int getId() {
		return id;
	}

	/**
	 * Each enum constant is one shared instance, so this changes the id every user of that
	 * constant sees, and findById matches against the new id.
	 */
	public void setId(int id) {
		this.id = id;
	}
	
}
