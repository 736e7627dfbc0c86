/*
 * Holds a chapter's id and title plus its list of full page models. The getter returns the stored
 * list itself, so changes made through it show here.
 */
package com.solvoto.devel.model.book;

import java.util.List;

/**
 * A chapter of the content with its pages.
 */
public class ContentChapterModel
{
    private int id;
    private String title;
    private List<ContentChapterPageModel> pages;

    public int getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public List<ContentChapterPageModel> getPages()
    {
        return pages;
    }
}
