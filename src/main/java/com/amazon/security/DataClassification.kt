/*
 * Five data classification levels, declared in order from NONE to CRITICAL.
 */
package com.amazon.security

enum class DataClassification {
    NONE,
    PUBLIC,
    CONFIDENTIAL,
    HIGHLY_CONFIDENTIAL,
    CRITICAL,
}
