/*
 * Defines a callback that receives the login response model for a user session.
 */
package com.solvoto.devel.contract;

import com.solvoto.devel.model.session.UserSessionLoginResponseModel;

public interface UserSessionResponseListener {
    void onUserSession(UserSessionLoginResponseModel response);
}
