/*
 * Numbered kinds of search filter, with ids 1 to 13 in declaration order, and findById mapping a
 * number back to its constant.
 */
package com.solvoto.devel.model.search;

public enum SearchFilterTypeEnum {
    TEXT(1),
    BOOK_ID(2),
    FEATURE_ID(3),
    INCLUDE_BOOKS_FOR_SALE(4),
    COMMUNITY_TOPIC_ID(5),
    INCLUDE_BOOKS_IN_USER_LIBRARY(6),
    INCLUDE_ONLY_RESULTS_WITH_LOCATIONS(7),
    LOCATION_LATITUDE(8),
    LOCATION_LONGITUDE(9),
    LOCATION_DISTANCE_LAT(10),
    LOCATION_DISTANCE_LON(11),
    DATE_START(12),
    DATE_END(13);

    private int id;

    SearchFilterTypeEnum(Integer id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Any unknown id falls back to TEXT rather than null, so findById(99) returns TEXT, and a
     * caller cannot tell a bad id from a genuine TEXT filter.
     */
    public static SearchFilterTypeEnum findById(int id) {
        for (SearchFilterTypeEnum searchFilterTypeEnum : SearchFilterTypeEnum.values()) {
            if (searchFilterTypeEnum.getId() == id) {
                return searchFilterTypeEnum;
            }
        }
        return SearchFilterTypeEnum.TEXT;
    }

}
