/*
 * Enumerates alert model types by integer id and resolves an id back to its constant, or to null
 * when none matches.
 */
package com.solvoto.devel.model.alert;

import android.support.annotation.Nullable;

public enum AlertModelTypeEnum {
    COLLABORATE_COMMUNITY_MESSAGE(1),
    DIRECT_MESSENGING_COMMUNITY_MESSAGE(2),
    SUPPORT_COMMUNITY_MESSAGE(3),
    FORUM_COMMUNITY_MESSAGE(4),
    BOOK_USER_PROFILE_FIELD_REQUESTED(5),
    BOOK_USER_PROFILE_FIELD_SHARED(6),
    BOOK_ANNOUNCEMENT(7),
    /**
     * Id 8 is not assigned to any constant, so findById(8) returns null.
     */
    NEW_BOOK_AUTHOR(9);

    private int id;

    AlertModelTypeEnum(int id) {
        this.id = id;
    }

    /**
     * Callers must handle null, which comes back for any id not listed above, including 0 and
     * negatives.
     */
    @Nullable
    public static AlertModelTypeEnum findById(int id) {
        for (AlertModelTypeEnum amte: AlertModelTypeEnum.values()) {
            if (amte.getId() == id) {
                return amte;
            }
        }

        return null;
    }

    public int getId() {
        return id;
    }
}
