package com.solvoto.devel.model.book;

/**
 * Description of how to display layout information
 */
public class BookLayoutModel {

    /**
     * Number of columns to use when displaying the content
     */
    private int columnCount;
    /**
     * Flag if titles should be hidden when displaying items
     */
    private boolean hideTitles;
    /**
     * Display type of the layout
     */
    private ContentConfigLayoutDisplayTypeEnum displayType;
    /**
     * Layout type for grouping the contents of a section
     */
    private ContentConfigLayoutTypeEnum type;


    /**
     * columnCount is stored with no range check, and an unset layout reads 0. Code that divides
     * available width by it must guard that case.
     */
    public int getColumnCount() {
        return columnCount;
    }
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public boolean isHideTitles() {
        return hideTitles;
    }
    public void setHideTitles(boolean hideTitles) {
        this.hideTitles = hideTitles;
    }

    /**
     * Both layout enums are null until set. There is no default display or layout type.
     */
    public ContentConfigLayoutDisplayTypeEnum getDisplayType() {
        return displayType;
    }
    public void setDisplayType(ContentConfigLayoutDisplayTypeEnum displayType) {
        this.displayType = displayType;
    }

    public ContentConfigLayoutTypeEnum getType() {
        return type;
    }
    public void setType(ContentConfigLayoutTypeEnum type) {
        this.type = type;
    }
}
