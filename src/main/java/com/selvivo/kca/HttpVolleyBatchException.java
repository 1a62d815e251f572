package com.selvivo.kca;

import com.selvivo.http.HttpVolleyException;

/**
 * Used to provide information about a batch request for exceptions from the Volley layer.
 */
public class HttpVolleyBatchException extends HttpVolleyException {
    
    private final int batchSize;
    
    /**
     * Keeps the batch size next to the wrapped Volley exception.
     */
    public HttpVolleyBatchException(HttpVolleyException e, int batchSize) {
        super(e);
        this.batchSize = batchSize;
    }

    public int getBatchSize() {
        return batchSize;
    }
}
