/*
 * Maps tag types to fixed integer ids and back, with the lookup falling back to a default.
 */
package com.solvoto.devel.model.tags;

public enum TagTypeEnum {
    MULTI_SELECT(1),
    SINGLE_SELECT(2),
    SIMPLE_TEXT(3),
    LOCATION(4),
    DATE(5);

    private int id;

    TagTypeEnum(Integer typeId) {
        this.id = typeId;
    }

    /**
     * Scans the constants in declaration order and returns the first whose id matches. An unknown
     * id such as 9 falls back to MULTI_SELECT, the same result as id 1.
     */
    public static TagTypeEnum findById(int id) {
        for (TagTypeEnum tte : TagTypeEnum.values()) {
            if (tte.getId() == id) {
                return tte;
            }
        }
        return MULTI_SELECT;
    }

    public int getId() {
        return id;
    }

    /**
     * Changes the id of the single shared constant, and later findById calls match against the new
     * value.
     */
    public void setId(int id) {
        this.id = id;
    }
}
