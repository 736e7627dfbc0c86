/*
 * Holds book features in a concrete ArrayList, which setFeatures requires; the same list is
 * returned, null until set.
 */
package com.solvoto.devel.model.book;

import java.util.ArrayList;

public class BookFeatureListModel {

    private ArrayList<BookFeatureModel> features;

    public ArrayList<BookFeatureModel> getFeatures()
    {
        return features;
    }

    public void setFeatures(ArrayList<BookFeatureModel> features)
    {
        this.features = features;
    }
}
