/* Stand-in for the device sign-in library, which no registry serves: one signed-in local account. */
package com.amazon.identity.auth.device.api;

/** The library's information provider; the app only subclasses it. */
public class MAPInformationProvider {
}
