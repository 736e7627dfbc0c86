package com.solvoto.devel.model.site;

/**
 * The site part of a library summary.
 */
public class SiteSummaryHashModel {
}
