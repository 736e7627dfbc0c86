// Stand-in for the streaming SDK's StreamOptions (not served by any registry): a stream's name and settings.
package com.norvanix.fpwcsapi.session;

import com.norvanix.fpwcsapi.constraints.Constraints;

import java.util.HashMap;
import java.util.Map;

public class StreamOptions {

    final String name;
    private final Map<String, Object> custom = new HashMap<>();
    private Constraints constraints;
    private boolean record;

    public StreamOptions(String name) {
        this.name = name;
    }

    public void setCustom(String key, Object value) {
        custom.put(key, value);
    }

    public void setConstraints(Constraints constraints) {
        this.constraints = constraints;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }
}
