package com.solvoto.devel.model.book;

/**
 * Enablement state type of a book feature.
 */
public enum EnablementStateType
{
}
