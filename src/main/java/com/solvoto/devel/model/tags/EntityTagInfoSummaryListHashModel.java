package com.solvoto.devel.model.tags;

/**
 * The content's tag summaries with their hash.
 */
public class EntityTagInfoSummaryListHashModel {
}
