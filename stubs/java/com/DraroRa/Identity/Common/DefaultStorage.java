// Stand-in for the identity library's default configuration store, which no registry serves: the
// values are kept in memory.
package com.DraroRa.Identity.Common;

import java.util.HashMap;
import java.util.Map;

public class DefaultStorage implements DynamicConfigurationStorage {
    private final Map<String, Object> mValues = new HashMap<>();

    @Override
    public synchronized void clear() {
        mValues.clear();
    }

    @Override
    public synchronized boolean getBool(String key, boolean defaultValue) {
        Object value = mValues.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    @Override
    public synchronized int getNum(String key, int defaultValue) {
        Object value = mValues.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    @Override
    public synchronized String getString(String key) {
        Object value = mValues.get(key);
        return value instanceof String ? (String) value : null;
    }

    @Override
    public synchronized void setBool(String key, boolean value) {
        mValues.put(key, value);
    }

    @Override
    public synchronized void setNum(String key, int value) {
        mValues.put(key, value);
    }

    @Override
    public synchronized void setString(String key, String value) {
        mValues.put(key, value);
    }
}
