/*
 * Carries a BookConfigModel under data along with a hash string. Both are plain fields, assigned
 * through setters without checks.
 */
package com.solvoto.devel.model.book;

/**
 * The book configuration with its hash.
 */
public class BookConfigHashModel
{
    private String hash;
    private BookConfigModel data;

    public void setHash(String hash)
    {
        this.hash = hash;
    }

    public BookConfigModel getData()
    {
        return data;
    }

    public void setData(BookConfigModel data)
    {
        this.data = data;
    }
}
