/*
 * Holds one image URL, readable through a single getter.
 */
package com.solvoto.devel.model.book;

/**
 * An image.
 */
public class ImageModel
{
    private String url;

    public String getUrl()
    {
        return url;
    }
}
