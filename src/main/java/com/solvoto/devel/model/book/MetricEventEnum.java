/*
 * Kinds of metric event, each with a numeric id from 0 to 5 and a label equal to its name.
 */
package com.solvoto.devel.model.book;

public enum MetricEventEnum
{
    VIEW(0, "VIEW"),
    VIDEO_VIEW(1, "VIDEO_VIEW"),
    DOWNLOAD(2, "DOWNLOAD"),
    LIST_VIEW(3, "LIST_VIEW"),
    REPORT_VIEW(4, "REPORT_VIEW"),
    INSERT_FROM_STORAGE(5, "INSERT_FROM_STORAGE");

    private int id;
    private String label;

    MetricEventEnum(int i, String label)
    {
        this.id = i;
        this.label = label;
    }

    /**
     * Falls back to VIEW for any id outside 0 to 5, for example 9, so the result is never null.
     */
    public static MetricEventEnum findById(int typeId)
    {
        for (MetricEventEnum mee : values())
        {
            if (mee.getId() == typeId)
            {
                return mee;
            }
        }

        return VIEW;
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
