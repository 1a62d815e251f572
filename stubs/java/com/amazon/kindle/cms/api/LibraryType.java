// Stand-in for the device's content management service (CMS) API, which no registry serves:
// the libraries a query can read.
package com.amazon.kindle.cms.api;

public enum LibraryType { APPS }
