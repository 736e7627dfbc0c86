/*
 * Keeps one site's registration settings as a Room table row keyed by site id: an integer mode and
 * an introduction model. equals and hashCode use the same three fields, so equal instances hash
 * alike and can serve as map or set keys.
 */
package com.solvoto.devel.database.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.solvoto.devel.model.site.SiteRegistrationIntroductionModel;

import java.util.Objects;

@Entity
public class SiteRegistration {
    @PrimaryKey
    private int siteId;
    /**
     * Any int is accepted; nothing here checks its range.
     */
    private int registrationMode;
    /**
     * Has no default value, so it stays null until set; Objects.equals and Objects.hash accept
     * that null.
     */
    private SiteRegistrationIntroductionModel registrationIntroductionModel;

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SiteRegistration that = (SiteRegistration) o;
        return siteId == that.siteId &&
                registrationMode == that.registrationMode &&
                Objects.equals(registrationIntroductionModel, that.registrationIntroductionModel);
    }

    @Override
    public int hashCode() {
        return Objects.hash(siteId, registrationMode, registrationIntroductionModel);
    }
}
