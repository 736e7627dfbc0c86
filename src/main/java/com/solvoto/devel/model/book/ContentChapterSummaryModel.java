package com.solvoto.devel.model.book;

import java.util.List;

/**
 * Summary of a chapter with its page summaries.
 */
public class ContentChapterSummaryModel
{
    private String title;
    private List<ContentChapterPageSummaryModel> pages;

    public String getTitle()
    {
        return title;
    }

    public List<ContentChapterPageSummaryModel> getPages()
    {
        return pages;
    }
}
