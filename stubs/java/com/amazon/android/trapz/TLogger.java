/* Stand-in for the device trace-point (trapz) library, which no registry serves: names get ids, trace points go nowhere. */
package com.amazon.android.trapz;

import java.util.HashMap;
import java.util.Map;

public class TLogger {
    private final Map<String, Integer> traceIds = new HashMap<String, Integer>();

    public TLogger enableLog(boolean enable) {
        return this;
    }

    public TLogger enableTrapz(boolean enable) {
        return this;
    }

    public synchronized int getTraceId(String name) {
        Integer id = traceIds.get(name);
        if (id == null) {
            id = traceIds.size() + 1;
            traceIds.put(name, id);
        }
        return id;
    }

    public void l(int traceId) {
    }

    public void l(int traceId, int arg1, int eventType, int arg2, int arg3) {
    }
}
