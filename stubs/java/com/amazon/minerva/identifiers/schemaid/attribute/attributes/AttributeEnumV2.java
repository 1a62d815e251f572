// Stand-in for the metrics client's schema attributes (Rev.2), which no registry serves: each
// attribute's bit range in the attributes hex. The layout is this stand-in's own: the four flags
// one bit each, then the integer fields.
package com.amazon.minerva.identifiers.schemaid.attribute.attributes;

public enum AttributeEnumV2 implements IAttributeEnum {
    ALLOW_DSN_INFO(0, 0),
    ALLOW_CUSTOMER_INFO(1, 1),
    ALLOW_CHILD_PROFILE(2, 2),
    EXEMPT_FROM_OPT_OUT(3, 3),
    METRIC_BUSINESS_TYPE(4, 7),
    UPLOAD_PRIORITY(8, 11),
    STORAGE_PRIORITY(12, 15),
    SCHEMA_REVISION(16, 23);

    private final int startIndex;
    private final int endIndex;

    AttributeEnumV2(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }
}
