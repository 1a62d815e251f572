/*
 * Mirrors a set of constants from the native ContentType enum, with each constant holding the
 * ordinal of its counterpart. FlowObjectInfo picks a constant by indexing values() with a
 * ContentType ordinal, so the declaration order here must match ContentType's order position by
 * position, or lookups land on the wrong constant.
 */
package com.valrorel.android.engine.library.objectinfo;

import com.a9.vs.mobile.library.impl.jni.ContentType;

public enum FlowContentType {
    FLOW_BARCODE_UPC_EAN(ContentType.FLOW_BARCODE_UPC_EAN.ordinal()),
    FLOW_BARCODE_128(ContentType.FLOW_BARCODE_128.ordinal()),
    FLOW_QR_CODE(ContentType.FLOW_QR_CODE.ordinal()),
    FLOW_DATA_MATRIX(ContentType.FLOW_DATA_MATRIX.ordinal()),
    FLOW_PDF_417(ContentType.FLOW_PDF_417.ordinal()),
    FLOW_SMILE_CODE(ContentType.FLOW_SMILE_CODE.ordinal()),
    FLOW_GIFT_CARD(ContentType.FLOW_GIFT_CARD.ordinal()),
    FLOW_ASIN(ContentType.FLOW_ASIN.ordinal()),
    FLOW_SEARCH_TERMS(ContentType.FLOW_SEARCH_TERMS.ordinal()),
    FLOW_DIRECTED_RESULT(ContentType.FLOW_DIRECTED_RESULT.ordinal()),
    FLOW_EXTERNAL_RESULT(ContentType.FLOW_EXTERNAL_RESULT.ordinal()),
    FLOW_MESSAGES(ContentType.FLOW_MESSAGES.ordinal()),
    FLOW_REGION_OF_INTEREST(ContentType.FLOW_REGION_OF_INTEREST.ordinal()),
    FLOW_SEARCH_LANDING_PAGE(ContentType.FLOW_SEARCH_LANDING_PAGE.ordinal()),
    /**
     * Takes the ordinal of UNSPECIFIED_CONTENT_TYPE rather than a FLOW_-named constant; its
     * position here must still equal that ordinal for the index lookup to hold.
     */
    FLOW_UNSPECIFIED_RESULT(ContentType.UNSPECIFIED_CONTENT_TYPE.ordinal());

    private final int contentType;

    FlowContentType(int contentType) {
        this.contentType = contentType;
    }
}
