/*
 * Keeps one user's library summary as a Room table row keyed by user id: a flag for showing a
 * mobile ad, a flag for incomplete registration, and a list of shelf summaries. equals and
 * hashCode use these fields, so rows loaded separately with the same contents count as equal.
 */
package com.solvoto.devel.database.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.solvoto.devel.model.library.LibraryShelfSummaryModel;

import java.util.ArrayList;
import java.util.Objects;

@Entity
public class LibrarySummary {
    @PrimaryKey
    private int userId;
    private boolean showMobileAd;
    private boolean registrationIncomplete;
    private ArrayList<LibraryShelfSummaryModel> shelves;

    /**
     * Starts with an empty list so getShelves returns a list rather than null until setShelves is
     * called.
     */
    public LibrarySummary() {
        shelves = new ArrayList<>();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isShowMobileAd() {
        return showMobileAd;
    }

    public void setShowMobileAd(boolean showMobileAd) {
        this.showMobileAd = showMobileAd;
    }

    public boolean isRegistrationIncomplete() {
        return registrationIncomplete;
    }

    public void setRegistrationIncomplete(boolean registrationIncomplete) {
        this.registrationIncomplete = registrationIncomplete;
    }

    public ArrayList<LibraryShelfSummaryModel> getShelves() {
        return shelves;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in this summary.
     */
    public void setShelves(ArrayList<LibraryShelfSummaryModel> shelves) {
        this.shelves = shelves;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LibrarySummary that = (LibrarySummary) o;
        // Shelf lists compare element by element in order, so the same shelves in a different
        // order make two summaries unequal.
        return userId == that.userId &&
                showMobileAd == that.showMobileAd &&
                registrationIncomplete == that.registrationIncomplete &&
                Objects.equals(userId, that.userId) &&
                Objects.equals(shelves, that.shelves);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, userId, showMobileAd, registrationIncomplete, shelves);
    }
}
