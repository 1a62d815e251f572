/*
 * Declares an abstract class with no members in this package.
 */
package com.selvivo.kindle.workmanager

abstract class PushNotificationWorkerExternalSyntheticApiModelOutline1 {
}
