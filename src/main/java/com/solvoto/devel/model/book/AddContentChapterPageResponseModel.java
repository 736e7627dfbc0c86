package com.solvoto.devel.model.book;

/**
 * Response to adding a page.
 */
public class AddContentChapterPageResponseModel
{
    private int pageId;

    public int getPageId()
    {
        return pageId;
    }
}
