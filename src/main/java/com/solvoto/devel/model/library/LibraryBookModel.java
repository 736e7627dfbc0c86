/*
 * Mutable holder for one book entry in the library. It pairs the book's configuration, content
 * summary and content configuration hashes with the user's state for that book, its numeric id and
 * the name of its shelf. It has no behaviour beyond getters and setters.
 */
package com.solvoto.devel.model.library;

import com.solvoto.devel.model.book.BookConfigHashModel;
import com.solvoto.devel.model.book.ContentConfigHashModel;
import com.solvoto.devel.model.book.ContentSummaryHashModel;
import com.solvoto.devel.model.user.BookUserStateResponseHashModel;

public class LibraryBookModel {
    private BookConfigHashModel bookConfig;
    private ContentSummaryHashModel content;
    private ContentConfigHashModel contentConfig;
    private BookUserStateResponseHashModel userState;
    /**
     * Primitive int, so an unset id reads as 0 rather than null.
     */
    private int id;
    /**
     * Stored as a plain string with no link to any shelf object, so renaming a shelf elsewhere
     * does not update it.
     */
    private String shelfName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the per-user state as set, which is null until setUserState is called.
     */
    public BookUserStateResponseHashModel getUserState() {
        return userState;
    }

    public void setUserState(BookUserStateResponseHashModel userState) {
        this.userState = userState;
    }

    public BookConfigHashModel getBookConfig() {
        return bookConfig;
    }

    public void setBookConfig(BookConfigHashModel bookConfig) {
        this.bookConfig = bookConfig;
    }

    /**
     * The field is named content, but its type is the summary hash, separate from the content
     * configuration hash.
     */
    public ContentSummaryHashModel getContent() {
        return content;
    }

    public void setContent(ContentSummaryHashModel content) {
        this.content = content;
    }

    public ContentConfigHashModel getContentConfig() {
        return contentConfig;
    }

    public void setContentConfig(ContentConfigHashModel contentConfig) {
        this.contentConfig = contentConfig;
    }

    public String getShelfName() {
        return shelfName;
    }

    public void setShelfName(String shelfName) {
        this.shelfName = shelfName;
    }
}
