/*
 * Stand-in for the device's trapz tracing SDK, which no registry serves: gives each trace name an
 * id and logs a trace point when logging is on.
 */
package com.amazon.android.trapz;

import java.util.HashMap;
import java.util.Map;

public class TLogger {
    private final String component;
    private final Map<String, Integer> ids = new HashMap<>();
    private boolean log;

    TLogger(String component) {
        this.component = component;
    }

    public TLogger enableLog(boolean enable) {
        log = enable;
        return this;
    }

    public TLogger enableTrapz(boolean enable) {
        return this;
    }

    public synchronized int getTraceId(String name) {
        Integer id = ids.get(name);
        if (id == null) {
            id = ids.size() + 1;
            ids.put(name, id);
        }
        return id;
    }

    public void l(int traceId) {
        if (log) {
            android.util.Log.v("Trapz", component + " " + traceId);
        }
    }

    /** A trace point with four values (such as an event type marking a start or an end). */
    public void l(int traceId, int a, int b, int c, int d) {
        if (log) {
            android.util.Log.v("Trapz", component + " " + traceId + " " + a + " " + b + " " + c + " " + d);
        }
    }
}
