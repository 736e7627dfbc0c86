package com.solvoto.devel.model.book;

/**
 * Layout types of the table of contents.
 */
public enum ContentConfigLayoutTypeEnum
{
    TREE,
    LIST,
    GRID;
}
