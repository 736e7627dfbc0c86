/*
 * Holds a list of users, exposed only through getUsers.
 */
package com.solvoto.devel.model.survey;

import com.solvoto.devel.model.session.UserModel;

import java.util.List;

public class SurveyUserListResponseModel {
	private List<UserModel> users;

	public List<UserModel> getUsers() {
		return users;
	}
}
