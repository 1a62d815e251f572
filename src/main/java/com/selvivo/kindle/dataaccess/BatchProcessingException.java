/*
 * Checked exception for an unparseable batch response part; HttpBatcher logs and skips that part.
 */
package com.selvivo.kindle.dataaccess;

/**
 * Exception to be thrown when any part of a response from the Goodreads Batch API fails to parse properly.
 */
public class BatchProcessingException extends Exception {

    public BatchProcessingException(String message) {
        super(message);
    }
}
