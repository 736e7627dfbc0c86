/*
 * Lists the entity kinds an alert can refer to, each with an integer id, and maps an id back to
 * its constant.
 */
package com.solvoto.devel.model.alert;

public enum AlertEntityTypeEnum {
    BOOK(0),
    COMMUNITY(1),
    COMMUNITY_TOPIC(2),
    USER(3),
    BOOK_ANNOUNCEMENT(4);

    private int id;

    AlertEntityTypeEnum(int id) {
        this.id = id;
    }

    public static AlertEntityTypeEnum findById(int id) {
        for(AlertEntityTypeEnum aete: AlertEntityTypeEnum.values()){
            if(aete.getId() == id){
                return aete;
            }
        }
        // Unknown ids, such as 9 or -1, fall back to BOOK rather than null.
        return AlertEntityTypeEnum.BOOK;
    }

    public int getId() {
        return id;
    }
}
