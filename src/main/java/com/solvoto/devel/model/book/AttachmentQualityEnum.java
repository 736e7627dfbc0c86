package com.solvoto.devel.model.book;

/**
 * Quality of a video variation.
 */
public enum AttachmentQualityEnum
{
    MICRO;
}
