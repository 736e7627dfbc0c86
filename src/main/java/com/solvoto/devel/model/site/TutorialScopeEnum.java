/*
 * Three tutorial scopes, each with an integer id and a text label, plus a lookup from id back to
 * constant.
 */
package com.solvoto.devel.model.site;

public enum TutorialScopeEnum {
    INVALID(0, "INVALID"),
    SITE(1, "SITE"),
    BOOK(2, "BOOK");

    private int id;
    private String label;

    TutorialScopeEnum(int id, String label){
        this.id = id;
        this.label = label;
    }

    public int getId(){
        return this.id;
    }

    public String getLabel(){
        return this.label;
    }

    public static TutorialScopeEnum findById(int id){
        // Linear scan over all constants. For example, findById(2) returns BOOK, while findById(7)
        // matches nothing and falls back to INVALID, the same constant that id 0 returns.
        for (TutorialScopeEnum enums: TutorialScopeEnum.values()){
            if (enums.getId() == id){
                return enums;
            }
        }
        return INVALID;
    }
}
