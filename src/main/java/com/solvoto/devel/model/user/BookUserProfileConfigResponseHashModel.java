/*
 * Pairs a book user profile configuration with its hash. Both fields have getters and setters, so
 * a caller can store and refresh them together.
 */
package com.solvoto.devel.model.user;

/**
 * The book user profile configuration with its hash.
 */
public class BookUserProfileConfigResponseHashModel {
    private String hash;
    private BookUserProfileConfigModel data;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public BookUserProfileConfigModel getData() {
        return data;
    }

    public void setData(BookUserProfileConfigModel data) {
        this.data = data;
    }
}
