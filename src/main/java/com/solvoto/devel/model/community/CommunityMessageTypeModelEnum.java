/*
 * Message kinds, each tied to a fixed id running from 1 for DEFAULT to 6 for EMAIL.
 */
package com.solvoto.devel.model.community;

public enum CommunityMessageTypeModelEnum {
    DEFAULT(1),
    CODE(2),
    QUOTE(3),
    EMOTE(4),
    SYSTEM(5),
    EMAIL(6);

    private int id;

    CommunityMessageTypeModelEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
