/*
 * One variation of a video, given by its URL and a quality value, both read-only.
 */
package com.solvoto.devel.model.book;

/**
 * One transcoded variation of a video.
 */
public class VideoVariationModel
{
    private String url;
    private AttachmentQualityEnum quality;

    public String getUrl()
    {
        return url;
    }

    public AttachmentQualityEnum getQuality()
    {
        return quality;
    }
}
