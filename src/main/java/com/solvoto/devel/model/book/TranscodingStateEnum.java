/*
 * Transcoding states, each with an id from 0 to 3 and a label equal to its name.
 */
package com.solvoto.devel.model.book;

public enum TranscodingStateEnum
{
    PENDING(0, "PENDING"),
    PARTIAL(1, "PARTIAL"),
    COMPLETE(2, "COMPLETE"),
    ERROR(3, "ERROR");

    private int id;
    private String label;

    TranscodingStateEnum(int i, String label)
    {
        this.id = i;
        this.label = label;
    }

    /**
     * Any id outside 0 to 3, for example 4, maps to PENDING instead of null.
     */
    public static TranscodingStateEnum findById(int typeId)
    {
        for (TranscodingStateEnum tse : values())
        {
            if (tse.getId() == typeId)
            {
                return tse;
            }
        }

        return PENDING;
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
