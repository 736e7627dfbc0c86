/*
 * Pairs a hash string with a BookFeatureListModel under data. The getters return the stored
 * references, and the setters accept any value, null included.
 */
package com.solvoto.devel.model.book;

/**
 * The book feature list with its hash.
 */
public class BookFeatureListHashModel
{
    private String hash;
    private BookFeatureListModel data;

    public String getHash()
    {
        return hash;
    }

    public void setHash(String hash)
    {
        this.hash = hash;
    }

    public BookFeatureListModel getData()
    {
        return data;
    }

    public void setData(BookFeatureListModel data)
    {
        this.data = data;
    }
}
