package com.solvoto.devel.model.user;

/**
 * The user's state in a book with its hash.
 */
public class BookUserStateResponseHashModel {
    private String hash;
    private BookUserStateModel data;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public BookUserStateModel getData() {
        return data;
    }

    public void setData(BookUserStateModel data) {
        this.data = data;
    }
}
