/*
 * Kinds of entity that a metric can refer to, each with a numeric id from 0 to 10 and a label
 * equal to its name.
 */
package com.solvoto.devel.model.book;

public enum MetricEntityTypeEnum
{
    USER(0, "USER"),
    MEDIA(1, "MEDIA"),
    BOOK_PAGE(2, "BOOK_PAGE"),
    ASSESSMENT_QUESTION(3, "ASSESSMENT_QUESTION"),
    HELPDESK_QUESTION(4, "HELPDESK_QUESTION"),
    INVENTORY_FOLDER(5, "INVENTORY_FOLDER"),
    COMMUNITY_TOPIC(6, "COMMUNITY_TOPIC"),
    SURVEY(7, "SURVEY"),
    SURVEY_QUESTION(8, "SURVEY_QUESTION"),
    TUTORIAL(9, "TUTORIAL"),
    STORAGE_ITEM(10, "STORAGE_ITEM");

    private int id;
    private String label;

    MetricEntityTypeEnum(int i, String label)
    {
        this.id = i;
        this.label = label;
    }

    /**
     * Scans every constant for the id; an unmatched id, for example 11 or -1, returns BOOK_PAGE
     * instead of null, so bad input is quietly treated as a book page.
     */
    public static MetricEntityTypeEnum findById(int typeId)
    {
        for (MetricEntityTypeEnum mete : values())
        {
            if (mete.getId() == typeId)
            {
                return mete;
            }
        }

        return BOOK_PAGE;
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
