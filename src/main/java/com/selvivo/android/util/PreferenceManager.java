/*
 * Reads and writes boolean, long and string preferences through one SharedPreferences file. Every
 * value read or written is kept in a synchronized in-memory map so later reads skip the file. Each
 * getter checks the map first and, on a miss, loads from the preferences with a default and caches
 * the result; each setter commits to the file and then updates the map. The cache stays correct
 * only while all changes go through this instance. A key must always be used with one type,
 * because the cached value is cast to that type on read.
 */
package com.selvivo.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Manager for {@link SharedPreferences} keys/values.
 * 
 * Caches values from a backing {@link SharedPreferences} in a synchronized map.
 * 
 * {@link #getAndSetBoolean} and {@link #getAndSet} write through for keys not yet set in the
 * backing preferences.
 * 
 * Note that the current implementation assumes that the only mutator of the backing
 * preference file is this class.
 *
 */
public class PreferenceManager {
    private final SharedPreferences preferences;
    /**
     * Key to the last Boolean, Long or String read or written; reading a key through a getter of
     * another type throws ClassCastException.
     */
    private final Map<String, Object> cache;

    /**
     * Constructor.
     * 
     * @param context Android {@link Context} for creating the underlying {@link SharedPreferences}.
     * @param sharedPreferencesFileName Name of the file for backing {@link SharedPreferences}.
     * @param operatingMode Operating mode for backing {@link SharedPreferences}.
     */
    public PreferenceManager(Context context, String sharedPreferencesFileName,
            int operatingMode) {
        preferences = context.getSharedPreferences(sharedPreferencesFileName, operatingMode);
        cache = Collections.synchronizedMap(new HashMap<String, Object>());
    }

    /**
     * Clear all preferences.
     */
    public void clear() {
        // The file is cleared before the cache, so after this returns every read goes back to the
        // emptied file.
        preferences.edit().clear().commit();
        cache.clear();
    }

    /**
     * Return current value of Boolean and set to true, but return false on first encounter of key.
     * 
     * @param key Key for which Boolean is to be retrieved.
     * 
     * @return Current Boolean value for key, false on first call for key.
     */
    public boolean getAndSetBoolean(String key) {
        // Trace: a first call for a key with nothing stored reads false, writes true, caches true
        // and returns false. Every later call finds true in the cache and returns true.
        boolean result = false;

        Boolean cached = (Boolean)cache.get(key);
        if (cached != null) {
            if (cached) {
                result = true;
            } else {
                // A cached false, left by an earlier getBoolean, still counts as a first
                // encounter: true is written and false is returned.
                preferences.edit().putBoolean(key, true).commit();
                cache.put(key, true);
            }
        } else {
            result = preferences.getBoolean(key, false);
            if (!result) {
                preferences.edit().putBoolean(key, true).commit();
            }

            // Cached as true on both paths, since the file now holds true either way.
            cache.put(key, true);
        }

        return result;
    }

    /**
     * Return current value of Boolean, first storing the given value if the key is not yet set.
     * 
     * @param key Key for which Boolean is to be retrieved.
     * @param value Value to store and return if the key is not yet set.
     * 
     * @return Current Boolean value for key, the given value if the key was not set.
     */
    public boolean getAndSet(String key, boolean value) {
        Boolean cached = (Boolean)cache.get(key);
        if (cached != null && preferences.contains(key)) {
            value = cached;
        } else {
            // contains is used so that a stored false is told apart from an absent key, and only
            // an absent key gets the given value written. For example, an absent key with value
            // true stores and returns true, while a stored false returns false whatever value is
            // passed.
            if (preferences.contains(key)) {
                value = preferences.getBoolean(key, value);
                cache.put(key, value);
            } else {
                preferences.edit().putBoolean(key, value).commit();
                cache.put(key, value);
            }
        }
        
        return value;
    }

    /**
     * Return current value of Boolean. 
     * 
     * @param key Key for which Boolean is to be retrieved.
     * @return Boolean value for key, false if key does not exist (call {@link #getAndSet} for default true).
     */
    public boolean getBoolean(String key) {
        boolean result;

        Boolean cached = (Boolean)cache.get(key);
        if (cached != null) {
            result = cached;
        } else {
            // An absent key yields false, and that false is cached, so later reads skip the file
            // until a setter changes the key.
            result = preferences.getBoolean(key, false);
            cache.put(key, result);
        }

        return result;
    }

    /**
     * Return current value of Boolean. 
     * 
     * @param key Key for which Boolean is to be retrieved.
     * @param defaultValue Default value to return for key, if key does not exist.
     * @return Boolean value for key, default value if key does not exist.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        boolean result;

        Boolean cached = (Boolean)cache.get(key);
        if (cached != null) {
            result = cached;
        } else {
            result = preferences.getBoolean(key, defaultValue);
            cache.put(key, result);
        }

        return result;
    }

    /**
     * Set value of Boolean.
     * 
     * @param key Key to set.
     * @param value Value to set for key.
     */
    public void setBoolean(String key, boolean value) {
        Boolean cached = (Boolean)cache.get(key);
        // The write is skipped only when the cache already holds the same value; on a cache miss
        // it always commits, even if the file already has that value.
        if (cached == null || cached.booleanValue() != value) {
            preferences.edit().putBoolean(key, value).commit();
            cache.put(key, value);
        }
    }

    /**
     * Set value of Long.
     * 
     * @param key Key to set.
     * @param value Value to set for key.
     */
    public void setLong(String key, long value) {
        Long cached = (Long)cache.get(key);
        // Same rule as setBoolean: a cache miss or a different cached value leads to a commit.
        if (cached == null || cached.longValue() != value) {
            preferences.edit().putLong(key, value).commit();
            cache.put(key, value);
        }
    }

    /**
     * Return current value of Long.
     * 
     * @param key Key to get.
     * @param defaultValue Default value if key not set.
     * 
     * @return Current value of key if set, default value otherwise.
     */
    public long getLong(String key, long defaultValue) {
        long result;

        Long cached = (Long)cache.get(key);
        if (cached != null) {
            result = cached;
        } else {
            // The default is cached along with real values, so a later call with another default
            // returns the first one until the key is set.
            result = preferences.getLong(key, defaultValue);
            cache.put(key, result);
        }

        return result;
    }

    /**
     * Return current value of string. 
     * 
     * @param key Key for which value should be retrieved.
     * @param defaultValue Default value to return if key is not mapped.
     * 
     * @return Current value for key in preferences, default value if key is not mapped.
     */
    public String getString(String key, String defaultValue) {
        String result;

        String cached = (String)cache.get(key);
        if (cached != null) {
            result = cached;
        } else {
            // A null result (an absent key with a null default) is cached as null, and the null
            // check above treats that as a miss, so such keys are read from the file every time.
            result = preferences.getString(key, defaultValue);
            cache.put(key, result);
        }

        return result;
    }

    /**
     * Set string into backing preference file.
     * 
     * @param key Key to associate String value with.
     * @param value Value to set.
     */
    public void setString(String key, String value) {
        String cached = (String)cache.get(key);
        // A cache miss always leads to a write, even when the file already holds the same string.
        if (cached == null || !cached.equals(value)) {
            preferences.edit().putString(key, value).commit();
            cache.put(key, value);
        }
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
        cache.put(key, value);
    }

    /** Returns the string set stored under key, or an empty set; callers must not modify it. */
    public Set<String> getStringSet(String key) {
        return preferences.getStringSet(key, Collections.<String>emptySet());
    }

    public void setStringSet(String key, Set<String> value) {
        preferences.edit().putStringSet(key, value).commit();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
        cache.remove(key);
    }
}
