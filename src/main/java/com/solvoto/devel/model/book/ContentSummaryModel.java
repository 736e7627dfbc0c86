/*
 * Holds a content summary as a list of chapter summaries, stored and returned as given, so the
 * list may be null.
 */
package com.solvoto.devel.model.book;

import java.util.List;

public class ContentSummaryModel
{
    private List<ContentChapterSummaryModel> chapters;

    public List<ContentChapterSummaryModel> getChapters()
    {
        return chapters;
    }

    public void setChapters(List<ContentChapterSummaryModel> chapters)
    {
        this.chapters = chapters;
    }
}
