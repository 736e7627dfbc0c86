/*
 * Maps location approval states to the fixed ids 0, 1 and 2; no lookup from an id back to a
 * constant is provided.
 */
package com.solvoto.devel.model.user;

public enum LocationApprovalTypeEnum {

    DECLINED(0), NO_RESPONSE(1), APPROVED(2);

    private int id;

    LocationApprovalTypeEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
