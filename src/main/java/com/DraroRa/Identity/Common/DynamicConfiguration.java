/*
 * A static facade over one shared DynamicConfigurationStorage that every caller reads and writes
 * through. Getters pass the key to the storage and return the caller's default when nothing is
 * found. Setters first reject null or empty keys and report the outcome as a boolean. setStorage
 * swaps the backend for all callers at once, and null restores the built-in default store.
 */
package com.DraroRa.Identity.Common;

public final class DynamicConfiguration {
    /**
     * The default storage for all of the static instance.
     */
    private static final DefaultStorage DEFAULT_STORAGE = new DefaultStorage();

    /**
     * The static storage implementation used by this library.
     */
    private static DynamicConfigurationStorage sStorage = DEFAULT_STORAGE;

    // Private constructor
    private DynamicConfiguration() { }


    /**
     * Clears the current storage.
     */
    public static void clear() {
        // Clears only the storage that is currently active; the default store keeps its contents
        // while another storage is set.
        sStorage.clear();
    }

    /**
     * Get a bool value for a key. If the value isn't there, return the default.
     * @param key the key.
     * @param defaultValue the default value to return if the value doesn't exist.
     * @return the retrieved value.
     */
    public static boolean getBool(String key, boolean defaultValue) {
        // Keys are not validated on reads; they go to the storage unchanged.
        return sStorage.getBool(key, defaultValue);
    }

    /**
     * Get an int value for a key. If the value isn't there, return the default.
     * @param key the key.
     * @param defaultValue the default value to return if the value doesn't exist.
     * @return the retrieved value.
     */
    public static int getInt(String key, int defaultValue) {
        // Ints go through the storage's numeric accessors, getNum and setNum.
        return sStorage.getNum(key, defaultValue);
    }

    /**
     * Gets a string value for a given key. If the key is not found, the default value is returned.
     * @param key the key to store the value.
     * @param defaultValue the value to return in case the key is not found.
     * @return the retrieved value, or the default value if it was not found.
     */
    public static String getString(String key, String defaultValue) {
        String tempString = sStorage.getString(key);
        // Only a null from the storage is replaced by defaultValue, so a stored empty string is
        // returned as is.
        return (tempString != null) ? tempString : defaultValue;
    }

    /**
     * Sets a bool value for a key.
     * @param key the key.
     * @param value the value.
     * @return true if the value was stored.
     */
    public static boolean setBool(String key, boolean value) {
        boolean result = false;
        if (!validKey(key)) {
            Log.error("setBool: setting boolean failed because the key was invalid.");
        } else {
            sStorage.setBool(key, value);
            result = true;
        }

        return result;
    }

    /**
     * Sets an int value for a key.
     * @param key the key.
     * @param value the value.
     * @return true if the value was stored.
     */
    public static boolean setInt(String key, int value) {
        boolean result = false;
        if (!validKey(key)) {
            Log.error("setInt: setting int failed because the key was invalid.");
        } else {
            sStorage.setNum(key, value);
            result = true;
        }

        return result;
    }

    /**
     * Sets the static storage implementation we'd like to use.
     * @param storage the storage implementation to store
     */
    public static void setStorage(DynamicConfigurationStorage storage) {
        if (storage == null) {
            DynamicConfiguration.sStorage = DEFAULT_STORAGE;
        } else {
            DynamicConfiguration.sStorage = storage;
        }
    }

    /**
     * Sets a string value for a key.
     * @param key the key to store the value.
     * @param value the value to store.
     * @return true if the operation succeeded, false otherwise. One possible reason it would fail is if the key is null or empty.
     */
    public static boolean setString(String key, String value) {
        boolean result = false;
        if (!validKey(key)) {
            Log.error("setString: setting string failed because the key was invalid.");
        } else {
            // Only the key is validated; value is passed through unchanged, null included.
            sStorage.setString(key, value);
            result = true;
        }

        return result;
    }

    /**
     * Helper method to validate a key.
     * @param key to validate.
     * @return true if the key is valid.
     */
    private static boolean validKey(String key) {
        boolean result = false;
        // Only null and "" are rejected, so a key made of whitespace such as " " is accepted.
        if(key == null || key.equals("")) {
            Log.warn("validKey: An invalid key was passed because it was null or empty.");
        } else {
            result = true;
        }

        return result;
    }
}
