// Stand-in for the device's content management service (CMS) API, which no registry serves:
// builds query filters.
package com.amazon.kindle.cms.api;

public class QueryFilterFactory {
    public static QueryFilter getQueryFilterByAppItemPackageName(String packageName) {
        return new QueryFilter();
    }
}
