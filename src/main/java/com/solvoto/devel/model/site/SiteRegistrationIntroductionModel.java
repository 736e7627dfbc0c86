/*
 * Holds the two introduction texts shown for site registration, each stored and returned as-is
 * through a getter and setter.
 */
package com.solvoto.devel.model.site;

public class SiteRegistrationIntroductionModel {

    /**
     * Null until set; no default text is supplied here.
     */
    private String customWelcomeText;
    private String registrationRequestIntroductoryText;

    public String getCustomWelcomeText() {
        return customWelcomeText;
    }

    public void setCustomWelcomeText(String customWelcomeText) {
        this.customWelcomeText = customWelcomeText;
    }

    public String getRegistrationRequestIntroductoryText() {
        return registrationRequestIntroductoryText;
    }

    public void setRegistrationRequestIntroductoryText(String registrationRequestIntroductoryText) {
        this.registrationRequestIntroductoryText = registrationRequestIntroductoryText;
    }
}
