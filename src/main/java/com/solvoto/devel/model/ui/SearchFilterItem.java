/*
 * Represents one filter choice with a fixed id and name and changeable selected and disabled
 * flags.
 */
package com.solvoto.devel.model.ui;

/**
 * A search filter choice.
 */
public class SearchFilterItem {
    /**
     * Has no setter, so the id stays as constructed and can be used to match items between lists.
     */
    private int id;
    private String name;
    private boolean selected;
    private boolean disabled;

    /**
     * The constructor does not set disabled, so it starts false; setDisabled changes it later.
     */
    public SearchFilterItem(int id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
