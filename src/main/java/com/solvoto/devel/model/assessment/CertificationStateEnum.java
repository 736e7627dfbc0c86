/*
 * Tracks certificate progress through four states with ids 0 to 3, and resolves an id to its
 * state.
 */
package com.solvoto.devel.model.assessment;

public enum CertificationStateEnum {

    NONE(0),
    NAME_NEEDED(1),
    GENERATING(2),
    READY(3);

    private int id;

    CertificationStateEnum(int id) {
        this.id = id;
    }

    public static CertificationStateEnum findById(int id) {
        for (CertificationStateEnum cse : CertificationStateEnum.values()) {
            if (cse.getId() == id) {
                return cse;
            }
        }
        // Unknown ids such as 7 map to NONE, so findById never returns null.
        return CertificationStateEnum.NONE;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
