/*
 * A cookie returned for a registered device.
 */
package com.DraroRa.Authentication;

public class Cookie {
}
