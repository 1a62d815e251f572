package com.amazon.minerva.identifiers.schemaid.attribute.attributes;

/**
 * An attribute of a table, the key of the values a VersionedAttributes holds.
 */
public interface IAttributeEnum {
}
