/*
 * Only a page's id and title, without the body, attachments or headings of the full page model.
 */
package com.solvoto.devel.model.book;

/**
 * Summary of a page.
 */
public class ContentChapterPageSummaryModel
{
    private int id;
    private String title;

    public int getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }
}
