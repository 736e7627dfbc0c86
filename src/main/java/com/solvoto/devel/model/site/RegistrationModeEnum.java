/*
 * Fixed set of five registration modes, each tied to an integer id from 0 to 4 and read through
 * getId.
 */
package com.solvoto.devel.model.site;

public enum RegistrationModeEnum {
    PRIVATE(0),
    RESTRICTED(1),
    REQUEST_ONLY(2),
    OPEN_WEB_ONLY(3),
    OPEN(4);

    private int id;

    RegistrationModeEnum(int id){
        this.id = id;
    }

    public int getId(){
        return this.id;
    }
}
