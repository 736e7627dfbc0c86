/*
 * Carries a list of UserProfileSimpleField values in one mutable field, and the getter returns the
 * same list reference that the setter stored.
 */
package com.solvoto.devel.communication.site;

import com.solvoto.devel.model.user.UserProfileSimpleField;

import java.util.List;

public class UserSiteProfileFieldListChangeRequestModel {
	private List<UserProfileSimpleField> fields;

	public List<UserProfileSimpleField> getFields() {
		return fields;
	}

	public void setFields(List<UserProfileSimpleField> fields) {
		this.fields = fields;
	}
}
