// Stand-in for the device's content management service (CMS) API, which no registry serves:
// the service could not be reached.
package com.amazon.kindle.cms.api;

public class CommunicationException extends Exception {
}
