package com.solvoto.devel.model.contact;

/**
 * The details of a contact with their hash.
 */
public class ContactDetailsHashModel {
    private String hash;
    private ContactDetailsModel data;

    public void setHash(String hash) {
        this.hash = hash;
    }

    public ContactDetailsModel getData() {
        return data;
    }

    public void setData(ContactDetailsModel data) {
        this.data = data;
    }
}
