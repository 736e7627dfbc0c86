/*
 * Command strings that name each socket message's type. Those starting with c/ are sent by this
 * client. Those starting with s/ come from the server, and all but structureUpdated are matched in
 * onTextMessage. CONNECTED is only posted locally when the socket opens.
 */
package com.solvoto.devel.socket.model;

public class SocketCommand {

    // Command Commands
    public static final String CONNECTED = "connected";
    /**
     * Values are compared with equals against the decoded command, so each must match the server's
     * string exactly.
     */
    public static final String SUBSCRIBE = "c/book/subscribe";
    public static final String SUBSCRIBE_TO_ENCODING = "c/media/subscribeToEncoding";
    public static final String UNSUBSCRIBE = "c/book/unsubscribe";
    public static final String TOPIC_UPDATED = "s/community/topicContentUpdated";
    public static final String TOPIC_READ = "s/community/topicRead";
    public static final String TOPIC_MEMBERS_UPDATED = "s/community/topicMembersUpdated";
    public static final String TOPIC_STRUCTURE_UPDATED = "s/community/structureUpdated";
    public static final String MEDIA_UPDATED = "s/media/updated";
    public static final String TAG_UPDATED = "s/tagInfo/updated";
    public static final String BROADCAST_UPDATED = "s/broadcast/updated";
    public static final String BOOK_UPDATED = "s/book/updated";
    public static final String PING = "c/ping";
    public static final String SUBSCRIBE_TO_ALERTS = "c/alert/subscribe";
    public static final String ALERTS_UPDATED = "s/alert/unseenCountsUpdated";
}
