package com.selvivo.kca;

import com.selvivo.http.HttpException;

/**
 * Used to provide information about a batch request for exceptions from the HTTP layer.
 */
public class KcaBatchException extends HttpException {

    private final int batchSize;

    public KcaBatchException(HttpException e, int batchSize) {
        super(e);
        this.batchSize = batchSize;
    }

    public int getBatchSize() {
        return batchSize;
    }
}
