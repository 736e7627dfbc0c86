package com.solvoto.devel.communication.global;

/**
 * Search body, sent as JSON.
 */
public class SearchRequestModel {
}
