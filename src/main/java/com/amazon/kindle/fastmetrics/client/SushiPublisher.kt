/*
 * Sends one JSON event per call to a fixed Sushi HTTP endpoint and maps the status code to a
 * result. Each publish opens a new HttpURLConnection, writes the UTF-8 body, reads the response
 * code, then closes the error stream and disconnects.
 */
package com.amazon.kindle.fastmetrics.client

import java.io.BufferedOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets

import mu.KLogger
import mu.KotlinLogging

class SushiPublisher(private val sushiEndpoint: URL) {
    private val logger: KLogger = KotlinLogging.logger {}

    @Throws(IOException::class)
    open fun publish(sushiEventJson: String): PublishResult {
        val connection = sushiEndpoint.openConnection() as HttpURLConnection
        try {
            connection.apply {
                doOutput = true
                setRequestProperty("Content-Type", "application/json")
                val payloadBytes = sushiEventJson.toByteArray(StandardCharsets.UTF_8)
                // Declaring the exact byte length lets the body stream without being buffered
                // whole; writing a different number of bytes makes the request fail with an
                // IOException.
                setFixedLengthStreamingMode(payloadBytes.size)

                BufferedOutputStream(outputStream).use { it.write(payloadBytes) }
            }

            // Catching the response from Sushi endpoint before moving forward
            if (connection.responseCode != 200) {
                logger.error("Response from Sushi is ${connection.responseCode} with message ${connection.responseMessage}")
            }
            // 200 maps to Success; 429 and 500 through 599 map to Failure with the flag true, and
            // every other code, including other 2xx codes, to Failure with it false.
            return when {
                connection.responseCode == 200 ->
                    Success(connection.responseCode)
                connection.responseCode == 429 ->
                    Failure(connection.responseCode, true)
                500 <= connection.responseCode && 599 >= connection.responseCode ->
                    Failure(connection.responseCode, true)
                else ->
                    Failure(connection.responseCode, false)
            }
        } finally {
            // Runs on success and on exceptions, so the connection is released even when writing
            // or reading the response throws.
            connection.errorStream?.close()
            connection.disconnect()
        }
    }
}
