package com.solvoto.devel.model.book;

/**
 * A heading of a page, marking a position in its video.
 */
public class ContentChapterPageHeadingModel
{
    private String title;
    private float videoPosition;

    public String getTitle()
    {
        return title;
    }

    public float getVideoPosition()
    {
        return videoPosition;
    }
}
