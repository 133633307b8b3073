// Stand-in for the real-time player library, which no registry serves: settings changed while playing.
package com.qiniu.droid.rtplayer;

import java.util.HashMap;
import java.util.Map;

public class QNConfiguration {

    private final Map<String, Object> configures = new HashMap<>();

    public void setConfigure(String key, Object value) {
        configures.put(key, value);
    }

    public Object getConfigure(String key) {
        return configures.get(key);
    }
}
