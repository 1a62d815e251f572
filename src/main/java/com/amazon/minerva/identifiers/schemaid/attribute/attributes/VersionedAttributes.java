package com.amazon.minerva.identifiers.schemaid.attribute.attributes;

import java.util.HashMap;
import java.util.Map;

/**
 * A VersionedAttributes contains bit attributes for each table. This object is generated when parsing an AttributesHex. All new types of attributes for a table should be added as fields for the corresponding table object.
 */
public class VersionedAttributes {
    /**
     * This map contains all the attributes in boolean type
     *
     */
    protected final Map booleanMap = new HashMap<IAttributeEnum, Boolean>();

    /**
     * This map contains all the attributes in integer type
     *
     */
    protected final Map integerMap = new HashMap<IAttributeEnum, Integer>();

    /**
     * Get the boolean attribute value for the specific table
     *
     */
    public Boolean getBooleanValue(IAttributeEnum attribute) {

        // Only attributes stored through setBooleanValue are found here, so reading one that the
        // parser never set fails rather than returning a default.
        if(booleanMap.containsKey(attribute)) {
            return (Boolean) booleanMap.get(attribute);
        }
        // A boolean attribute and an integer attribute live in separate maps, so asking for an
        // integer attribute here throws as well.
        throw new IllegalStateException("Unexpected value: " + attribute);
    }

    /**
     * Get the int attribute value for the specific table
     *
     */
    public Integer getIntegerValue(IAttributeEnum attribute) {

        // Lookup goes only by key presence, so a key stored with a null value returns null and
        // does not throw.
        if(integerMap.containsKey(attribute)) {
            return (Integer) integerMap.get(attribute);
        }
        throw new IllegalStateException("Unexpected value: " + attribute);
    }

    /**
     * Set a boolean value for the specific table
     *
     */
    public void setBooleanValue(IAttributeEnum attribute, Boolean value) {

        // A second put for the same attribute replaces the earlier value.
        booleanMap.put(attribute, value);
    }

    /**
     * Set a int value for the specific table
     *
     */
    public void setIntegerValue(IAttributeEnum attribute, Integer value) {

        integerMap.put(attribute, value);
    }
}
