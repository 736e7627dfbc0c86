package com.solvoto.devel.model.book;

/**
 * Title and body of a book's live stream.
 */
public class LiveStreamConfigModel
{
    private String title;
    private String bodyHtml;

    public String getTitle()
    {
        return title;
    }

    public String getBodyHtml()
    {
        return bodyHtml;
    }
}
