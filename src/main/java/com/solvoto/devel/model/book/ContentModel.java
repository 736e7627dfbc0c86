/*
 * Holds content as a list of chapters, stored and returned as given, so the list may be null.
 */
package com.solvoto.devel.model.book;

import java.util.List;

public class ContentModel
{
    private List<ContentChapterModel> chapters;

    public List<ContentChapterModel> getChapters()
    {
        return chapters;
    }

    public void setChapters(List<ContentChapterModel> chapters)
    {
        this.chapters = chapters;
    }
}
