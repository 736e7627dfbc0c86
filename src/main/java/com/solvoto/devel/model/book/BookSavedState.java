/*
 * Records where a reader stopped in a book: the book and page ids, a video position and the page
 * title. All four values come in through the constructor and can later be replaced one at a time,
 * and no setter checks its input.
 */
package com.solvoto.devel.model.book;

public class BookSavedState
{

    private int bookId;
    private int pageId;
    private int videoPosition;
    private String pageTitle;

    /**
     * There is no no-argument constructor, so each instance starts with all four values supplied
     * by the caller; pageTitle is stored as given and may be null.
     */
    public BookSavedState(int bookId, int pageId, int videoPosition, String pageTitle)
    {
        this.bookId = bookId;
        this.pageId = pageId;
        this.videoPosition = videoPosition;
        this.pageTitle = pageTitle;
    }

    /**
     * Gets
     */

    public int getBookId()
    {
        return this.bookId;
    }

    public int getPageId()
    {
        return this.pageId;
    }

    public int getVideoPosition()
    {
        return this.videoPosition;
    }

    public String getPageTitle()
    {
        return pageTitle;
    }

    /**
     * Sets
     */

    public void setBookId(int bookId)
    {
        this.bookId = bookId;
    }

    public void setPageId(int pageId)
    {
        this.pageId = pageId;
    }

    public void setVideoPosition(int videoPosition)
    {
        this.videoPosition = videoPosition;
    }

    public void setPageTitle(String pageTitle)
    {
        this.pageTitle = pageTitle;
    }

}
