/*
 * Subclasses MAPInformationProvider without adding or overriding anything.
 */
package com.selvivo.kindle.application;

import com.amazon.identity.auth.device.api.MAPInformationProvider;

public class GoodreadsMapProvider extends MAPInformationProvider {

}
