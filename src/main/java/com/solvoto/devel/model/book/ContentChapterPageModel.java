/*
 * Holds one page's id, title, HTML body, a single video attachment, a list of attachments, the
 * headings for positions in that video and a table-of-contents image. Each getter returns the
 * stored object itself.
 */
package com.solvoto.devel.model.book;

import java.util.List;

/**
 * A page of a chapter.
 */
public class ContentChapterPageModel
{
    private int id;
    private String title;
    /**
     * The body is kept as an HTML string; nothing here parses or checks it.
     */
    private String bodyHtml;
    private AttachmentModel video;
    private List<AttachmentModel> attachments;
    private List<ContentChapterPageHeadingModel> headings;
    private ImageModel tocImage;

    public int getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public String getBodyHtml()
    {
        return bodyHtml;
    }

    public AttachmentModel getVideo()
    {
        return video;
    }

    public List<AttachmentModel> getAttachments()
    {
        return attachments;
    }

    public List<ContentChapterPageHeadingModel> getHeadings()
    {
        return headings;
    }

    public ImageModel getTocImage()
    {
        return tocImage;
    }
}
