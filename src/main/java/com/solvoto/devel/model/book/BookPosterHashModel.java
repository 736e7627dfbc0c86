/*
 * Pairs a hash string with a BookPosterModel under data. The getters return the stored references,
 * and the setters accept any value, null included.
 */
package com.solvoto.devel.model.book;

/**
 * The book poster with its hash.
 */
public class BookPosterHashModel
{
    private String hash;
    private BookPosterModel data;

    public String getHash()
    {
        return hash;
    }

    public void setHash(String hash)
    {
        this.hash = hash;
    }

    public BookPosterModel getData()
    {
        return data;
    }

    public void setData(BookPosterModel data)
    {
        this.data = data;
    }
}
