/*
 * Pairs a book's id with its book configuration, content configuration and content summary, kept
 * as separate objects that are stored and returned by reference.
 */
package com.solvoto.devel.model.book;

/**
 * Summary of a book with its configuration and content summary.
 */
public class BookContentSummaryModel {

    /**
     * A primitive, so it reads 0 rather than null until setId is called.
     */
    private int id;
    private BookConfigHashModel bookConfig;
    private ContentConfigHashModel contentConfig;
    /**
     * Holds a content summary type, not the full ContentHashModel that BookAllModel carries.
     */
    private ContentSummaryHashModel content;

    public BookConfigHashModel getBookConfig()
    {
        return bookConfig;
    }

    public void setBookConfig(BookConfigHashModel bookConfig)
    {
        this.bookConfig = bookConfig;
    }

    public ContentConfigHashModel getContentConfig() {
        return contentConfig;
    }
    public void setContentConfig(ContentConfigHashModel contentConfig) {
        this.contentConfig = contentConfig;
    }

    public ContentSummaryHashModel getContent()
    {
        return content;
    }

    public void setContent(ContentSummaryHashModel content)
    {
        this.content = content;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }
}
