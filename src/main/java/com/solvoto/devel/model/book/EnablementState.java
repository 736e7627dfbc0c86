/*
 * Three feature states, each tied to a fixed numeric id: DISALLOWED 0, DISABLED 1, ENABLED 2.
 */
package com.solvoto.devel.model.book;

/**
 * Enablement state of a feature.
 */
public enum EnablementState
{
    DISALLOWED(0),
    DISABLED(1),
    ENABLED(2);

    private final int id;

    EnablementState(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }
}
