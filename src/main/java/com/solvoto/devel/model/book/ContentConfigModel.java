/*
 * Read-only holder of a book's content settings: its own id, the owning book's id, a flag for
 * chapter use and a layout object, with getters only.
 */
package com.solvoto.devel.model.book;

/**
 * Configuration of a book's content.
 */
public class ContentConfigModel
{
    private int id;
    private int ownerBookId;
    private boolean usesChapters;
    private ContentConfigLayoutModel layout;

    public int getId()
    {
        return id;
    }

    public int getOwnerBookId()
    {
        return ownerBookId;
    }

    public boolean isUsesChapters()
    {
        return usesChapters;
    }

    public ContentConfigLayoutModel getLayout()
    {
        return layout;
    }
}
