// Stand-in for the Open Measurement SDK's registry of ad sessions, which no registry serves: no
// ad is shown here (ads answer no fill), so it holds none.
package com.iab.omid.library.amazon.b;

import java.util.Collection;
import java.util.Collections;

public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public Collection b() {
        return Collections.emptyList();
    }
}
