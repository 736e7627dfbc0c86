/*
 * Four community types with ids 0 to 3 in declaration order; there is no lookup by id.
 */
package com.solvoto.devel.model.community;

public enum CommnityTypeEnum {

	COLLABORATE(0),
	FORUM(1),
	DIRECT_MESSAGE(2),
	SUPPORT(3);

	private CommnityTypeEnum(int id) {
		this.id = id;
	}

	private int id;

	public int getId() {
		return id;
	}

}
