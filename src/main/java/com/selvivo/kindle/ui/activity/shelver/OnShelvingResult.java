/*
 * Declares an empty interface with no methods or constants.
 */
package com.selvivo.kindle.ui.activity.shelver;

public interface OnShelvingResult {
}
