/*
 * Pairs a message identifier with an optional array of keys. The pair gets value equality, a hash
 * consistent with that equality, and an "id:k1,k2" text form. The array is held by reference, so
 * changing its contents after construction changes what equals, hashCode and toString report.
 */
package com.amazon.ebook.util.log;

/**
 * <p>
 * A logging message consists of a message id, and an optional list of sanitized keys.
 * </p>
 *
 */
public class LogMessage {
    private final String mIdent;
    private final String[] mKeys;

    /**
     * Constructor that by default only has an id
     *
     * @param id
     *            the identifier of the log message
     */
    public LogMessage(String id) {
        this(id, null);
    }

    /**
     * Constructor that has both an id and a set of sanitized keys
     *
     * @param id
     *            the identifier of the log message
     * @param keys
     *            an array of sanitized keys
     */
    public LogMessage(String id, String[] keys) {
        mIdent = id;
        // Stores the caller's array itself, not a copy, and getKeys hands that same array back to
        // any caller.
        mKeys = keys;
    }

    /**
     * Get the identifier of the log message
     *
     * @return the identifier of the log message
     */
    public String getId() {
        return mIdent;
    }

    /**
     * Get the list of sanitized keys
     *
     * @return an array of sanitized keys
     */
    public String[] getKeys() {
        return mKeys;
    }

    /**
     * Equality based on identifier and same set of sanitized keys
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LogMessage) {
            LogMessage msg = (LogMessage) obj;
            if (!mIdent.equals(msg.mIdent)) {
                return false;
            }
            // A null array and an empty array are never equal, so an id with {} differs from the
            // same id with null keys.
            if (mKeys == null && msg.mKeys != null) {
                return false;
            }
            if (msg.mKeys == null && mKeys != null) {
                return false;
            }
            if (mKeys == null) {
                return true;
            }
            if (mKeys.length != msg.mKeys.length) {
                return false;
            }
            // Keys must match position by position, so {"a","b"} is not equal to {"b","a"} even
            // though they hold the same keys.
            for (int i = 0; i < mKeys.length; ++i) {
                if (!mKeys[i].equals(msg.mKeys[i])) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = mIdent.hashCode();
        if (mKeys != null) {
            for (int i = 0; i < mKeys.length; ++i) {
                // XOR ignores order and cancels duplicates. {"a","b"} and {"b","a"} hash alike,
                // and {"a","a"} hashes like no keys at all. This still agrees with equals, which
                // only needs equal objects to share a hash.
                result ^= mKeys[i].hashCode();
            }
        }
        return result;
    }

    /**
     * Returns identifier and a human-readable set of the sanitized keys
     */
    @Override
    public String toString() {
        StringBuffer str = new StringBuffer(mIdent);
        if (mKeys != null) {
            str.append(':');
            // Appends every key but the last with a trailing comma, then the last one alone,
            // giving "id:a,b". An empty array yields "id:" and a null array just "id".
            for (int i = 0; i < mKeys.length-1; i++) {
                str.append(mKeys[i]).append(',');
            }
            if (mKeys.length > 0) {
                str.append(mKeys[mKeys.length-1]);
            }
        }
        return str.toString();
    }
}
