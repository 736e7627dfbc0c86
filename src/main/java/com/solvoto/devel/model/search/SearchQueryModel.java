package com.solvoto.devel.model.search;

/**
 * The query a search was run with.
 */
public class SearchQueryModel {
}
