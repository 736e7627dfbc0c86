/*
 * Numbered kinds of searchable entity, each constant carrying an int id that findById maps back to
 * its constant. The ids run from 1 to 32 in declaration order, one per constant, with no gaps or
 * repeats.
 */
package com.solvoto.devel.model.search;

public enum SearchEntityTypeEnum {
    CONTENT_PAGE(1),
    CONTENT_CHAPTER(2),
    HELPDESK(3),
    HELPDESK_CASE(4),
    HELPDESK_CASE_MESSAGE(5),
    BOOK_ANNOUNCEMENT(6),
    INVENTORY_FOLDER(7),
    INVENTORY_ITEM(8),
    COLLABORATE(9),
    COLLABORATE_TOPIC(10),
    COLLABORATE_TOPIC_MESSAGE(11),
    ASSESSMENT_QUESTION(12),
    SURVEY(13),
    SURVEY_QUESTION(14),
    CONTACT_USER(15),
    USER_PROFILE(16),
    FORUM(17),
    FORUM_TOPIC(18),
    FORUM_TOPIC_MESSAGE(19),
    SITE_ANNOUNCEMENT(20),
    BOOK(21),
    SITE(22),
    SUPPORT(23),
    SUPPORT_TOPIC(24),
    SUPPORT_TOPIC_MESSAGE(25),
    DIRECT_MESSAGING(26),
    DIRECT_MESSAGING_TOPIC(27),
    DIRECT_MESSAGING_TOPIC_MESSAGE(28),
    CONTENT(29),
    USER_LOCATION(30),
    ASSESSMENT(31),
    USER_PROFILE_CONFIG(32);

    private int id;

    SearchEntityTypeEnum(Integer id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Enum constants are single shared instances, so a new id set here applies everywhere, and
     * findById then matches the new number instead of the old one.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Linear scan over values(). An id with no matching constant, such as 0 or 33, yields null, so
     * callers must check before using the result.
     */
    public static SearchEntityTypeEnum findById(int id) {
        for (SearchEntityTypeEnum searchEntityTypeEnumType : SearchEntityTypeEnum.values()) {
            if (searchEntityTypeEnumType.getId() == id) {
                return searchEntityTypeEnumType;
            }
        }
        return null;
    }

}
