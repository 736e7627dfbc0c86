/*
 * Five attachment kinds. ordinal() follows the order declared below, with TEXT as 0.
 */
package com.solvoto.devel.model.book;

/**
 * Attachment types.
 */
public enum AttachmentTypeEnum
{
    TEXT,
    IMAGE,
    VIDEO,
    FILE,
    LINK;
}
