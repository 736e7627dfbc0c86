/*
 * Pairs the contacts configuration with a hash string; both are set and read through plain
 * accessors, and nothing here checks that they match.
 */
package com.solvoto.devel.model.contact;

/**
 * The contacts configuration with its hash.
 */
public class ContactsConfigHashModel {
    private String hash;
    private ContactsConfigModel data;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public ContactsConfigModel getData() {
        return data;
    }

    public void setData(ContactsConfigModel data) {
        this.data = data;
    }
}
