// Stand-in for the streaming SDK's StreamStatus (not served by any registry): the statuses a stream reports.
package com.norvanix.fpwcsapi.bean;

public enum StreamStatus {
    PUBLISHING, PLAYING, UNPUBLISHED, STOPPED, FAILED
}
