/*
 * Response holder for a list of site features plus an optional API error; both fields are stored
 * and returned as-is, with no copy made of the list.
 */
package com.solvoto.devel.model.site;

import android.support.annotation.Nullable;

import com.solvoto.devel.model.error.APIError;

import java.util.List;

public class SiteFeatureListModel {

    private List<SiteFeatureModel> features;
    /**
     * Null when the response carries no error, so callers must check it before use.
     */
    @Nullable
    private APIError error;

    public List<SiteFeatureModel> getFeatures() {
        return features;
    }

    public void setFeatures(List<SiteFeatureModel> features) {
        this.features = features;
    }

    @Nullable
    public APIError getError() {
        return error;
    }

    public void setError(@Nullable APIError error) {
        this.error = error;
    }
}
