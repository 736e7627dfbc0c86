/*
 * Lists the kinds of actions that are passed as messages over an event bus.
 */
package com.solvoto.devel.model.event;

/**
 * Reordering or inserting constants changes their ordinal() values.
 */
public enum EventBusActionType {
    GCM_TOKEN,
    BOOK_VIEWED,
    PURCHASE_COMPLETE,
    NEW_ANNOUNCEMENT,
    LIBRARY_ORGANIZED,
    REFRESH_SURVEYS,
    REFRESH_TOPIC,
    REFRESH_TOPIC_ATTACHMENTS,
    CREATE_SEGMENT,
    INVITE_EVERYONE,
    SITE_FIELD_UPDATED,
    CREATE_BOOK_PAGE,
    MOVE_STORAGE_ITEM,
    REFRESH_ASSESSMENT
}
