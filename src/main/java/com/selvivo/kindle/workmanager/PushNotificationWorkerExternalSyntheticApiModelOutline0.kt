/*
 * Declares an abstract class whose companion holds one static, empty method.
 */
package com.selvivo.kindle.workmanager

abstract class PushNotificationWorkerExternalSyntheticApiModelOutline0 {
    companion object {
        @JvmStatic
        fun m() {
        }
    }
}
