/*
 * Wraps the "asin" string of a JSON object as a value object whose equality, hash and text all
 * follow that string.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.Asin;

import org.json.simple.JSONObject;

/**
 * One ASIN of a book; two are equal when their ASINs are.
 */
public class AsinImpl implements Asin {

    private final String asin;

    public AsinImpl(JSONObject json) {
        // A null object gives a null ASIN.
        asin = json == null ? null : (String) json.get("asin");
    }

    public String getAsin() {
        return asin;
    }

    @Override
    public boolean equals(Object o) {
        // Only another AsinImpl can be equal, and two null ASINs count as equal, which matches the
        // 0 hash below.
        return o instanceof AsinImpl && (asin == null ? ((AsinImpl) o).asin == null : asin.equals(((AsinImpl) o).asin));
    }

    @Override
    public int hashCode() {
        return asin == null ? 0 : asin.hashCode();
    }

    @Override
    public String toString() {
        // A null ASIN prints as "null".
        return String.valueOf(asin);
    }
}
