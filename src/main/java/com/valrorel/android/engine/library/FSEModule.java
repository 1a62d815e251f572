/*
 * Lists the modules whose set the controller hands to the engine.
 */
package com.valrorel.android.engine.library;

public enum FSEModule {
    BARCODE,
    VISUAL_SEARCH_SERVICE,
    TWOD_BARCODE,
    SHIPPING_LABEL,
    SMILECODE_MOD,
    BARCODE_128,
    DATA_MATRIX,
    AMAZON_PAY;
}
