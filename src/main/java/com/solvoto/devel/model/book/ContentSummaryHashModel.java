/*
 * Pairs a content summary with a hash string; the hash can only be set here, while the data can be
 * both set and read.
 */
package com.solvoto.devel.model.book;

/**
 * The content summary with its hash.
 */
public class ContentSummaryHashModel
{
    private String hash;
    private ContentSummaryModel data;

    public void setHash(String hash)
    {
        this.hash = hash;
    }

    public ContentSummaryModel getData()
    {
        return data;
    }

    public void setData(ContentSummaryModel data)
    {
        this.data = data;
    }
}
