/*
 * Holds layout settings for content: column count, display type, a hide-titles flag and a layout
 * type. The fields are boxed, so an unset value stays null, and only the flag is given a default
 * when read.
 */
package com.solvoto.devel.model.book;

public class ContentConfigLayoutModel
{
    private Integer columnCount;
    private ContentConfigLayoutDisplayTypeEnum displayType;
    private Boolean hideTitles;
    private ContentConfigLayoutTypeEnum type;

    public Integer getColumnCount()
    {
        return columnCount;
    }

    public void setColumnCount(Integer columnCount)
    {
        this.columnCount = columnCount;
    }

    public ContentConfigLayoutDisplayTypeEnum getDisplayType()
    {
        return displayType;
    }

    public void setDisplayType(ContentConfigLayoutDisplayTypeEnum displayType)
    {
        this.displayType = displayType;
    }

    /**
     * A null flag reads as false, so an unset flag counts as not hiding titles.
     */
    public boolean isHideTitles()
    {
        if (hideTitles == null)
        {
            return false;
        }

        return hideTitles;
    }

    /**
     * Takes a primitive, so once the flag is set it can never return to null.
     */
    public void setHideTitles(boolean hideTitles)
    {
        this.hideTitles = hideTitles;
    }

    public ContentConfigLayoutTypeEnum getType()
    {
        return type;
    }

    public void setType(ContentConfigLayoutTypeEnum type)
    {
        this.type = type;
    }
}
