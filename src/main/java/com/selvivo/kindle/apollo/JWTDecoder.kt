/*
 * Reads the exp claim from a JWT payload without checking the signature, and keeps it in
 * tokenExpirationTime.
 */
package com.selvivo.kindle.apollo

import android.util.Base64

import java.io.UnsupportedEncodingException
import java.nio.charset.StandardCharsets

import org.json.simple.JSONObject
import org.json.simple.JSONValue

class JWTDecoder() {
    var tokenExpirationTime: Long = 0
        private set
    private var EXPIRATION_KEY: String = "exp"

    fun decodeJWT(encodedJWT: String) {
        val parts = encodedJWT.split(".")
        // Only a token with three segments is read. Any other input leaves the previous value
        // unchanged, which starts at 0.
        if (parts.size == 3) {
            try {
                // Only UnsupportedEncodingException is caught, so a payload that is not a JSON
                // object, or an exp that is not a Long, throws out of decodeJWT.
                val payloadJsonSimple = JSONValue.parse(getJson(parts[1])) as JSONObject
                if (payloadJsonSimple.containsKey(EXPIRATION_KEY)) {
                    tokenExpirationTime = payloadJsonSimple.get(EXPIRATION_KEY) as Long
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }
    }

    private fun getJson(strEncoded: String): String {
        val decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE)
        return String(decodedBytes, StandardCharsets.UTF_8)

    }
}
