// Stand-in for the Open Measurement SDK's JSON helpers, which no registry serves: whether two view
// trees are the same.
package com.iab.omid.library.amazon.d;

import org.json.JSONObject;

public class b {
    public static boolean b(JSONObject tree, JSONObject last) {
        return last != null && tree.toString().equals(last.toString());
    }
}
