// Stand-in for the device's content management service (CMS) API, which no registry serves:
// a display name with its sort key.
package com.amazon.kindle.cms.api;

public class SortableName {
    private final String name;

    public SortableName(String name, String sortName, String pronunciation) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
