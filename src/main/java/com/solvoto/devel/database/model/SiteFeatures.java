/*
 * Keeps the list of feature models for one site as a Room table row keyed by site id, with value
 * equality over the id and the list.
 */
package com.solvoto.devel.database.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.solvoto.devel.model.site.SiteFeatureModel;

import java.util.ArrayList;
import java.util.Objects;

@Entity
public class SiteFeatures {
    @PrimaryKey
    private int siteId;
    private ArrayList<SiteFeatureModel> features;

    /**
     * Starts with an empty list so getFeatures does not return null before setFeatures is called.
     */
    public SiteFeatures() {
        features = new ArrayList<>();
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public ArrayList<SiteFeatureModel> getFeatures() {
        return features;
    }

    public void setFeatures(ArrayList<SiteFeatureModel> features) {
        this.features = features;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SiteFeatures that = (SiteFeatures) o;
        // Lists compare in order, so the same features in a different order are unequal.
        return siteId == that.siteId &&
                Objects.equals(features, that.features);
    }

    @Override
    public int hashCode() {
        return Objects.hash(siteId, features);
    }
}
