// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// the kinds of content the engine recognises (in FlowContentType's order).
package com.a9.vs.mobile.library.impl.jni;

public enum ContentType {
    FLOW_BARCODE_UPC_EAN, FLOW_BARCODE_128, FLOW_QR_CODE, FLOW_DATA_MATRIX, FLOW_PDF_417, FLOW_SMILE_CODE, FLOW_GIFT_CARD, FLOW_ASIN, FLOW_SEARCH_TERMS, FLOW_DIRECTED_RESULT, FLOW_EXTERNAL_RESULT, FLOW_MESSAGES, FLOW_REGION_OF_INTEREST, FLOW_SEARCH_LANDING_PAGE, UNSPECIFIED_CONTENT_TYPE;

    public final int swigValue() {
        return ordinal();
    }
}
