/*
 * Holds string key/value pairs in insertion order. A list of keys gives access by index and a hash
 * map gives lookup by key. Entries are only added through addDynamicConfigKeyValue, which rejects
 * empty keys, null values and keys already present, so the list and the map always hold the same
 * set of keys. The index-based getters check bounds and return null with an error log instead of
 * throwing.
 */
package com.DraroRa.Identity.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicConfigKeyValueStore {
    /**
     * Maps each key to its value; getValueByKey and the duplicate check read from it.
     */
    private final Map<String, String> mKeyValueLookup = new HashMap<String, String>();
    /**
     * Keys in the order they were added; a key's position here is the index that getKey and
     * getValue use.
     */
    private final List<String> mKeys = new ArrayList<String>();

    /**
     * Package-private, so instances are created inside this package, for example by
     * DynamicConfigParser.parse.
     */
    DynamicConfigKeyValueStore() { }

    /**
     * Adds a new key/value entry to the store.
     * @param key the Key of the key/value pair.
     * @param value the Value of the key/value pair.
     * @return boolean indicating if the pair was added.
     */
    boolean addDynamicConfigKeyValue(String key, String value) {
        boolean success = false;
        if (!isValidKeyValue(key, value)) {
            Log.error("addDynamicConfigKeyValue: Could not add entry because it was invalid.");
        } else {
            // The list and the map are updated together; the duplicate check in isValidKeyValue
            // keeps the list free of repeated keys.
            mKeys.add(key);
            mKeyValueLookup.put(key, value);
            success = true;
        }

        return success;
    }

    /**
     * Get the key from the store at a numerical index.
     * @param index the index of the key.
     * @return the string associated with the key.
     */
    public String getKey(long index) {
        String result = null;
        // The range check runs on the long before the cast to int, so large indexes are rejected
        // rather than wrapping; with 3 keys, index 3 or -1 returns null.
        if (index < 0 || index >= getNumKeys()) {
            Log.error("getKey: index out of range");
        } else {
            result = mKeys.get((int)index);
        }

        return result;
    }

    /**
     * Get the number of keys stored in this key store.
     * @return the number of keys.
     */
    public long getNumKeys() {
        return mKeys.size();
    }

    /**
     * Get the value from the store at a numerical index.
     * @param index the index of the value.
     * @return The string associated with the value.
     */
    public String getValue(long index) {
        String result = null;
        if (index < 0 || index >= getNumKeys()) {
            Log.error("getValue: index out of range");
        } else {
            // Get the key at the index, then look up the value.
            String keyName = mKeys.get((int)index);
            result = mKeyValueLookup.get(keyName);
        }

        return result;
    }

    /**
     * Get a value by looking up it's associated key.
     * @param key The key to look for.
     * @return The associated value.
     */
    public String getValueByKey(String key) {
        return mKeyValueLookup.get(key);
    }

    /**
     * Verifies if a key/value combination is valid to be added to the store.
     * @param key The key used for lookup.
     * @param value The value of the key.
     * @return boolean indicating if the combination is valid and possible to add.
     */
    public boolean isValidKeyValue(String key, String value) {
        boolean result = false;

        if(RequestValidationHelper.isNullOrEmpty(key)) {
            Log.warn("isValidKeyValue: Key/Value combination was invalid. Key was null or empty");
        } else if(value == null) {
            Log.warn("isValidKeyValue: Key/Value combination was invalid. Value was null");
        } else if (getValueByKey(key) != null) {
            Log.warn("isValidKeyValue: Key/Value combination was invalid. The key was already added.");
        } else {
            result = true;
        }

        return result;
    }
}
