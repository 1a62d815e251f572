/*
 * Declares an empty abstract class with a backtick-quoted name and no members.
 */
package com.selvivo.kindle.utils

abstract class `RuntimePermissionUtils$$ExternalSyntheticApiModelOutline1`
