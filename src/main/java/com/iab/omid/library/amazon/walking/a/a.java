/*
 * Abstract base that stores a set, a JSON object and a timestamp for its subclasses, and passes
 * the task to the superclass.
 */
package com.iab.omid.library.amazon.walking.a;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class a extends b {
    protected final HashSet a_4;
    protected final JSONObject b_3;
    protected final long c;

    public a(b.b_2 task, HashSet items, JSONObject json, long timestamp) {
        super(task);
        // Copies the set, so later changes to the caller's set are not seen here; a null set
        // throws NullPointerException.
        this.a_4 = new HashSet(items);
        this.b_3 = json;
        this.c = timestamp;
    }
}
