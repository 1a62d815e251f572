/*
 * Serializes the stored JSON object, but first passes it and d.b() to a static check. A true
 * result produces null instead of a string. Otherwise b_3 is handed to d.a before it is
 * serialized, and the result goes on to a(String).
 */
package com.iab.omid.library.amazon.walking.a;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public class f extends a {
    public f(b.b_2 task, HashSet items, JSONObject json, long timestamp) {
        super(task, items, json, timestamp);
    }

    private void b(String tree) {
        com.iab.omid.library.amazon.b.a instance = com.iab.omid.library.amazon.b.a.a();
        if (instance == null) return;

        Iterator iterator = instance.b().iterator();
        if (iterator.hasNext()) {
            // The entry type is not present, so any non-null entry fails the cast
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            throw null;
        }
    }

    protected String a(Object... params) {
        // When the check returns true, d.a is not called, and the caller receives null.
        boolean failure = com.iab.omid.library.amazon.d.b.b(b_3, d.b());
        if (failure) {
            return null;
        } else {
            d.a(b_3);
            return b_3.toString();
        }
    }

    @Override
    protected void a(String tree) {
        // TextUtils.isEmpty is true for both null and an empty string. So when the background step
        // returned null, b is skipped, but super.a still receives that null.
        if (!TextUtils.isEmpty(tree)) {
            b(tree);
        }

        super.a(tree);
    }

    @Override
    protected Object doInBackground(Object[] tasks) {
        return a(tasks);
    }

    @Override
    protected void onPostExecute(Object tree) {
        a((String) tree);
    }
}
