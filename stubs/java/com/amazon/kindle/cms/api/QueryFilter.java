// Stand-in for the device's content management service (CMS) API, which no registry serves:
// a condition on the items a query returns.
package com.amazon.kindle.cms.api;

public class QueryFilter {
}
