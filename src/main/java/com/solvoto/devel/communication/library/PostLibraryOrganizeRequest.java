/*
 * Builds a library organize request fluently: each with method sets one field and returns this so
 * calls can chain, and getShelvesJson turns the shelf list into a JSON array with Gson.
 */
package com.solvoto.devel.communication.library;

import com.google.gson.Gson;

import java.util.List;

public class PostLibraryOrganizeRequest {
    protected int userId;
    protected String sessionId;
    protected List<Shelf> shelves;

    /**
     * Gson writes these public fields by their names.
     */
    public static class Shelf {
        public Integer id;
        public String name;
        public List<Integer> bookIds;
    }

    public PostLibraryOrganizeRequest withUserId(int userId) {
        this.userId = userId;
        return this;
    }

    public PostLibraryOrganizeRequest withSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public PostLibraryOrganizeRequest withShelves(List<Shelf> shelves) {
        this.shelves = shelves;
        return this;
    }

    public int getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getShelvesJson() {
        // shelves must be set before this call, because a null list throws a NullPointerException
        // here.
        return new Gson().toJson(shelves.toArray());
    }
}
