/*
 * Maps user folder kinds to fixed ids, with UNDEFINED serving both as id 0 and as the lookup
 * fallback.
 */
package com.solvoto.devel.model.user;

public enum UserFolderTypeEnum {

    UNDEFINED(0),
    INVITES(1),
    PUBLIC_TOPICS(2),
    ARCHIVED(3);

    private int id;

    UserFolderTypeEnum(Integer typeId) {
        this.id = typeId;
    }

    /**
     * Returns the first constant whose id matches. Any other id, such as 7 or -1, yields
     * UNDEFINED, so the result is never null.
     */
    public static UserFolderTypeEnum findById(int id) {
        for (UserFolderTypeEnum ufte : UserFolderTypeEnum.values()) {
            if (ufte.getId() == id) {
                return ufte;
            }
        }
        return UNDEFINED;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
