// Stand-in for the streaming SDK's SessionEvent (not served by any registry): a session's listener.
package com.norvanix.fpwcsapi.session;

import com.norvanix.fpwcsapi.bean.Connection;
import com.norvanix.fpwcsapi.bean.Data;

public interface SessionEvent {

    void onConnected(Connection connection);

    void onDisconnection(Connection connection);

    void onRegistered(Connection connection);

    void onAppData(Data data);
}
