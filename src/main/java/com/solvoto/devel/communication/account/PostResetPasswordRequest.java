/*
 * Holds the site id and the email address for which a password reset is requested.
 */
package com.solvoto.devel.communication.account;

public class PostResetPasswordRequest {
    private int siteId;
    private String email;

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
