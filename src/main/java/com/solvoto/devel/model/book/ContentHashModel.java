/*
 * Pairs book content with a hash string, both set and read through plain accessors; nothing here
 * computes the hash or checks it against the data.
 */
package com.solvoto.devel.model.book;

/**
 * The book content with its hash.
 */
public class ContentHashModel
{
    private String hash;
    private ContentModel data;

    public String getHash()
    {
        return hash;
    }

    public void setHash(String hash)
    {
        this.hash = hash;
    }

    public ContentModel getData()
    {
        return data;
    }

    public void setData(ContentModel data)
    {
        this.data = data;
    }
}
