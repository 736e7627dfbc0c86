/*
 * Holds two viewer strings for a location sharing reason, both null until set and stored without
 * checks.
 */
package com.solvoto.devel.model.user;

public class UserLocationSharingReasonModel {

    private String viewerText;
    private String viewerDownside;

    public String getViewerDownside() {
        return viewerDownside;
    }

    public void setViewerDownside(String viewerDownside) {
        this.viewerDownside = viewerDownside;
    }

    public String getViewerText() {
        return viewerText;
    }

    public void setViewerText(String viewerText) {
        this.viewerText = viewerText;
    }
}
