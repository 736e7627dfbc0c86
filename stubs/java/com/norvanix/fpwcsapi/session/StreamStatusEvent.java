// Stand-in for the streaming SDK's StreamStatusEvent (not served by any registry): a stream's listener.
package com.norvanix.fpwcsapi.session;

import com.norvanix.fpwcsapi.bean.StreamStatus;

public interface StreamStatusEvent {

    void onStreamStatus(Stream stream, StreamStatus streamStatus);
}
