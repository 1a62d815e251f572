/*
 * Serializes the JSON object stored at construction during its background step. It then passes the
 * resulting string to its own a(String), which runs b before delegating to the superclass.
 */
package com.iab.omid.library.amazon.walking.a;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public class e extends a {
    public e(b.b_2 task, HashSet items, JSONObject json, long timestamp) {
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
        // Ignores params and returns the JSON text of the object held in b_3.
        return b_3.toString();
    }

    @Override
    protected void a(String tree) {
        b(tree);
        super.a(tree);
    }

    @Override
    protected Object doInBackground(Object[] tasks) {
        // Whatever this returns reaches onPostExecute below, which casts it back to String.
        return a(tasks);
    }

    @Override
    protected void onPostExecute(Object tree) {
        a((String) tree);
    }
}
