/*
 * Holds a book poster: an HTML body plus separate portrait and landscape images. Each is set and
 * read through plain accessors with no checks, so any of the three may be null until it is set.
 */
package com.solvoto.devel.model.book;

public class BookPosterModel
{
    private ImageModel portraitImage;
    private ImageModel landscapeImage;
    private String bodyHtml;

    public String getBodyHtml()
    {
        return bodyHtml;
    }

    public void setBodyHtml(String bodyHtml)
    {
        this.bodyHtml = bodyHtml;
    }

    public ImageModel getLandscapeImage()
    {
        return landscapeImage;
    }

    public void setLandscapeImage(ImageModel landscapeImage)
    {
        this.landscapeImage = landscapeImage;
    }

    public ImageModel getPortraitImage()
    {
        return portraitImage;
    }

    public void setPortraitImage(ImageModel portraitImage)
    {
        this.portraitImage = portraitImage;
    }
}
