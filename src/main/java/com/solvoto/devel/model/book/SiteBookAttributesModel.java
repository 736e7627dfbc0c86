package com.solvoto.devel.model.book;

/**
 * Site specific attributes of a book.
 */
public class SiteBookAttributesModel
{
}
