/*
 * Converts between a hex attributes string and a VersionedAttributes holding the eight Rev.2
 * attributes. parseAttributes decodes the hex into a BitSet through BaseAttributesParser, then
 * copies four single-bit flags and four multi-bit integers into the object's maps.
 * getAttributesHexString does the reverse: it packs the same eight values into a BitSet and
 * renders it back to hex. Both methods walk the same attribute list, so an attribute added to one
 * must be added to the other to keep round trips intact.
 */
package com.amazon.minerva.identifiers.schemaid.attribute.parser;

import com.amazon.minerva.identifiers.schemaid.attribute.attributes.AttributeEnumV2;
import com.amazon.minerva.identifiers.schemaid.attribute.attributes.VersionedAttributes;

import java.util.Objects;

import java.util.BitSet;

/**
 * This parser parses all Schema Attributes Rev.2 shared attributes, i.e. attributes can be read and interpreted similar way at AttributeEnumV2.
 *
 * In order to parse an AttributesHex, get a VersionedAttributes object when calling parseAttributes.
 */
public abstract class Version2AttributesParser extends BaseAttributesParser {

    public static VersionedAttributes parseAttributes(String attributesHexString) {

        final VersionedAttributes versionedAttributes = new VersionedAttributes();
        // The whole hex string is decoded once, and each attribute below reads its own index range
        // from this one BitSet without changing it.
        final BitSet attrBitSet = BaseAttributesParser.createBitSet(attributesHexString);
        // Fails fast with a NullPointerException if decoding yields no BitSet, rather than failing
        // later on the first read.
        Objects.requireNonNull(attrBitSet, "attrBitSet can not be null");

        AttributeEnumV2 allowDsnInfo = AttributeEnumV2.ALLOW_DSN_INFO;
        // Flags are read from a single bit, so only the start index is passed.
        versionedAttributes.setBooleanValue(allowDsnInfo, BaseAttributesParser.getBoolean(attrBitSet, allowDsnInfo.getStartIndex()));

        AttributeEnumV2 allowCustomInfo = AttributeEnumV2.ALLOW_CUSTOMER_INFO;
        versionedAttributes.setBooleanValue(allowCustomInfo, BaseAttributesParser.getBoolean(attrBitSet, allowCustomInfo.getStartIndex()));

        AttributeEnumV2 allowChildProfile = AttributeEnumV2.ALLOW_CHILD_PROFILE;
        versionedAttributes.setBooleanValue(allowChildProfile, BaseAttributesParser.getBoolean(attrBitSet, allowChildProfile.getStartIndex()));

        AttributeEnumV2 exemptFromOptOut = AttributeEnumV2.EXEMPT_FROM_OPT_OUT;
        versionedAttributes.setBooleanValue(exemptFromOptOut, BaseAttributesParser.getBoolean(attrBitSet, exemptFromOptOut.getStartIndex()));

        AttributeEnumV2 metricBusinessType = AttributeEnumV2.METRIC_BUSINESS_TYPE;
        // Integer attributes span the bit range from start to end index, and getInteger decodes
        // that range as one number.
        versionedAttributes.setIntegerValue(metricBusinessType, BaseAttributesParser.getInteger(attrBitSet, metricBusinessType.getStartIndex(), metricBusinessType.getEndIndex()));

        AttributeEnumV2 uploadPriority = AttributeEnumV2.UPLOAD_PRIORITY;
        versionedAttributes.setIntegerValue(uploadPriority, BaseAttributesParser.getInteger(attrBitSet, uploadPriority.getStartIndex(), uploadPriority.getEndIndex()));

        AttributeEnumV2 storagePriority = AttributeEnumV2.STORAGE_PRIORITY;
        versionedAttributes.setIntegerValue(storagePriority, BaseAttributesParser.getInteger(attrBitSet, storagePriority.getStartIndex(), storagePriority.getEndIndex()));

        AttributeEnumV2 schemaRevision = AttributeEnumV2.SCHEMA_REVISION;
        versionedAttributes.setIntegerValue(schemaRevision, BaseAttributesParser.getInteger(attrBitSet, schemaRevision.getStartIndex(), schemaRevision.getEndIndex()));

        return versionedAttributes;
    }

    /**
     * Every one of the eight attributes must already be set on the object; a missing one makes the
     * VersionedAttributes getter throw IllegalStateException before any hex is produced.
     */
    public static String getAttributesHexString(VersionedAttributes versionedAttributes) {

        BitSet attrBitSet = createEmptyBitSet();

        AttributeEnumV2 allowDsnInfo = AttributeEnumV2.ALLOW_DSN_INFO;
        // A flag is written as the integer 1 or 0 across its whole start-to-end range, while
        // parsing reads only the start bit. For a one-bit range the two agree, so true is written
        // as 1 and read back as true.
        setBitPositionsForValue(attrBitSet, versionedAttributes.getBooleanValue(allowDsnInfo) ? 1 : 0, allowDsnInfo.getStartIndex(), allowDsnInfo.getEndIndex());

        AttributeEnumV2 allowCustomInfo = AttributeEnumV2.ALLOW_CUSTOMER_INFO;
        setBitPositionsForValue(attrBitSet, versionedAttributes.getBooleanValue(allowCustomInfo) ? 1 : 0, allowCustomInfo.getStartIndex(), allowCustomInfo.getEndIndex());

        AttributeEnumV2 allowChildProfile = AttributeEnumV2.ALLOW_CHILD_PROFILE;
        setBitPositionsForValue(attrBitSet, versionedAttributes.getBooleanValue(allowChildProfile) ? 1 : 0, allowChildProfile.getStartIndex(), allowChildProfile.getEndIndex());

        AttributeEnumV2 exemptFromOptOut = AttributeEnumV2.EXEMPT_FROM_OPT_OUT;
        setBitPositionsForValue(attrBitSet, versionedAttributes.getBooleanValue(exemptFromOptOut) ? 1 : 0, exemptFromOptOut.getStartIndex(), exemptFromOptOut.getEndIndex());

        AttributeEnumV2 metricBusinessType = AttributeEnumV2.METRIC_BUSINESS_TYPE;
        // Integers are written across the same start and end indexes that parseAttributes reads
        // them from, so a value that fits in its range comes back unchanged after a round trip.
        setBitPositionsForValue(attrBitSet, versionedAttributes.getIntegerValue(metricBusinessType), metricBusinessType.getStartIndex(), metricBusinessType.getEndIndex());

        AttributeEnumV2 uploadPriority = AttributeEnumV2.UPLOAD_PRIORITY;
        setBitPositionsForValue(attrBitSet, versionedAttributes.getIntegerValue(uploadPriority), uploadPriority.getStartIndex(), uploadPriority.getEndIndex());

        AttributeEnumV2 storagePriority = AttributeEnumV2.STORAGE_PRIORITY;
        setBitPositionsForValue(attrBitSet, versionedAttributes.getIntegerValue(storagePriority), storagePriority.getStartIndex(), storagePriority.getEndIndex());

        AttributeEnumV2 schemaRevision = AttributeEnumV2.SCHEMA_REVISION;
        setBitPositionsForValue(attrBitSet, versionedAttributes.getIntegerValue(schemaRevision), schemaRevision.getStartIndex(), schemaRevision.getEndIndex());

        return BaseAttributesParser.getAttributesHexString(attrBitSet);
    }
}
