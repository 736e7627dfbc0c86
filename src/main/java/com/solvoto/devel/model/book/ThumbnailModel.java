/*
 * Holds a thumbnail's URL, width and height; the URL can be replaced through its setter, while
 * width and height are read-only here.
 */
package com.solvoto.devel.model.book;

/**
 * Thumbnail of an attachment.
 */
public class ThumbnailModel
{
    private String url;
    private int width;
    private int height;

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }
}
