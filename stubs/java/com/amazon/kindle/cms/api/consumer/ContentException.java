// Stand-in for the device's content management service (CMS) API, which no registry serves:
// a consumer-side failure.
package com.amazon.kindle.cms.api.consumer;

public class ContentException extends Exception {
}
