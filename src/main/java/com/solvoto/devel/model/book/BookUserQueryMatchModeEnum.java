/*
 * Match modes for a query, each carrying a numeric id and a display label.
 */
package com.solvoto.devel.model.book;

public enum BookUserQueryMatchModeEnum
{
    IS(0, "IS"),
    CONTAINS(1, "CONTAINS"),
    GT(2, "GREATER THAN"),
    LT(3, "LESS THAN");

    private int id;
    private String label;

    BookUserQueryMatchModeEnum(int i, String label)
    {
        this.id = i;
        this.label = label;
    }

    /**
     * Scans the constants in order for a matching id; an unknown id, for example 7, returns IS
     * instead of null.
     */
    public static BookUserQueryMatchModeEnum findById(int typeId)
    {
        for (BookUserQueryMatchModeEnum buqmme : values())
        {
            if (buqmme.getId() == typeId)
            {
                return buqmme;
            }
        }

        return IS;
    }

    public int getId()
    {
        return id;
    }

    public String getLabel()
    {
        return label;
    }
}
