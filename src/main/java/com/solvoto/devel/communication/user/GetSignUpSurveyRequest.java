/*
 * Holds just a site id, which stays 0 until setSiteId is called.
 */
package com.solvoto.devel.communication.user;

public class GetSignUpSurveyRequest {
    private int siteId;

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }
}
