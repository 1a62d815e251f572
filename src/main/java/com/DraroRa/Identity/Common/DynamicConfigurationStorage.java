/*
 * The store behind DynamicConfiguration: booleans, numbers and strings by key.
 */
package com.DraroRa.Identity.Common;

public interface DynamicConfigurationStorage {
    void clear();

    boolean getBool(String key, boolean defaultValue);

    int getNum(String key, int defaultValue);

    /** Returns null when the key has no string. */
    String getString(String key);

    void setBool(String key, boolean value);

    void setNum(String key, int value);

    void setString(String key, String value);
}
