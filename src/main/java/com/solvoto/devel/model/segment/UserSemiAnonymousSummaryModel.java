package com.solvoto.devel.model.segment;

/**
 * One user of a segment, as listed without identifying details.
 */
public class UserSemiAnonymousSummaryModel {
}
