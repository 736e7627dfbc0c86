/*
 * States a transcript can be in, each with an id from 0 to 4 and a label equal to its name.
 */
package com.solvoto.devel.model.book;

public enum TranscriptStateEnum
{
    PROCESSING(0, "PROCESSING"),
    ERROR(1, "ERROR"),
    UNPUBLISHED(2, "UNPUBLISHED"),
    TRANSLATING(3, "TRANSLATING"),
    PUBLISHED(4, "PUBLISHED");

    private int id;
    private String label;

    TranscriptStateEnum(int i, String label)
    {
        this.id = i;
        this.label = label;
    }

    /**
     * An id outside 0 to 4, such as 5, returns PROCESSING instead of null, so callers never
     * receive null.
     */
    public static TranscriptStateEnum findById(int typeId)
    {
        for (TranscriptStateEnum tse : values())
        {
            if (tse.getId() == typeId)
            {
                return tse;
            }
        }

        return PROCESSING;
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
