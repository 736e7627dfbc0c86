/*
 * Response holder for site registration settings: a numeric registration mode, introduction texts
 * and an optional API error. The accessors store and return the fields as-is, and a caller is
 * expected to check getError before trusting the other fields.
 */
package com.solvoto.devel.model.site;

import android.support.annotation.Nullable;

import com.solvoto.devel.model.error.APIError;

public class RegistrationConfigModel {

    /**
     * Raw integer mode; RegistrationModeEnum in this package gives ids 0 to 4, but nothing here
     * maps or checks the value, so any int is kept unchanged.
     */
    private int registrationMode;
    private SiteRegistrationIntroductionModel registrationIntroductionModel;
    /**
     * Null unless the response reported an error.
     */
    @Nullable
    private APIError error;

    public int getRegistrationMode() {
        return registrationMode;
    }

    public void setRegistrationMode(int registrationMode) {
        this.registrationMode = registrationMode;
    }

    public SiteRegistrationIntroductionModel getRegistrationIntroductionModel() {
        return registrationIntroductionModel;
    }

    public void setRegistrationIntroductionModel(SiteRegistrationIntroductionModel registrationIntroductionModel) {
        this.registrationIntroductionModel = registrationIntroductionModel;
    }

    @Nullable
    public APIError getError() {
        return error;
    }

    public void setError(@Nullable APIError error) {
        this.error = error;
    }
}
