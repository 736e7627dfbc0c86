// Stand-in for the streaming SDK's Connection (not served by any registry): what a session connects with.
package com.norvanix.fpwcsapi.bean;

import java.util.HashMap;
import java.util.Map;

public class Connection {

    private String appKey;
    private final Map<String, Object> custom = new HashMap<>();

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCustom(String key, Object value) {
        custom.put(key, value);
    }
}
