/*
 * Pairs a hash string with a ContentConfigModel under data. The getters return the stored
 * references, and the setters accept any value, null included.
 */
package com.solvoto.devel.model.book;

/**
 * The content configuration with its hash.
 */
public class ContentConfigHashModel
{
    private String hash;
    private ContentConfigModel data;

    public String getHash()
    {
        return hash;
    }

    public void setHash(String hash)
    {
        this.hash = hash;
    }

    public ContentConfigModel getData()
    {
        return data;
    }

    public void setData(ContentConfigModel data)
    {
        this.data = data;
    }
}
