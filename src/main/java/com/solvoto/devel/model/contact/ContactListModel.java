/*
 * A list of contact summaries, plus a flag for whether more contacts exist beyond it.
 */
package com.solvoto.devel.model.contact;

import java.util.List;

/**
 * A page of contacts.
 */
public class ContactListModel {
    private boolean hasMore;
    private List<ContactSummaryModel> contacts;

    public boolean isHasMore() {
        return hasMore;
    }

    public List<ContactSummaryModel> getContacts() {
        return contacts;
    }
}
