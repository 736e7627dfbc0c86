package com.solvoto.devel.model.book;

/**
 * Display types of the table of contents.
 */
public enum ContentConfigLayoutDisplayTypeEnum
{
    COMPACT;
}
