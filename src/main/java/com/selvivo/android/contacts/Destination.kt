/*
 * Holds a contact address and whether it is an email or a phone number.
 */
package com.selvivo.android.contacts

class Destination(val address: String, val type: Type) {
    enum class Type {
        EMAIL, PHONE
    }
}
