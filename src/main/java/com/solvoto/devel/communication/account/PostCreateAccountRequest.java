/*
 * Holds the sign-up fields for one site: the user's name and email, the device uid, the platform,
 * and the optional password, voucher and survey answers.
 */
package com.solvoto.devel.communication.account;

import com.solvoto.devel.model.session.PlatformType;

/**
 * Sign-up form for a site. password, voucher and surveyAnswers are sent only when non-empty.
 */
public class PostCreateAccountRequest {
    private int siteId;
    private String fullName;
    private String email;
    /**
     * Identifies the device that signs up, alongside platform.
     */
    private String deviceUid;
    private PlatformType platform;
    private String password;
    /**
     * The voucher and survey answers are optional extras of the sign-up.
     */
    private String voucher;
    private String surveyAnswers;

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public PlatformType getPlatform() {
        return platform;
    }

    public void setPlatform(PlatformType platform) {
        this.platform = platform;
    }

    public String getPassword() {
        return password;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public String getSurveyAnswers() {
        return surveyAnswers;
    }

    public void setSurveyAnswers(String surveyAnswers) {
        this.surveyAnswers = surveyAnswers;
    }
}
