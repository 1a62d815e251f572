package com.selvivo.http;

public class HttpVolleyDebug {

    /**
     * Represents the stage in processing where an HTTP failure occurred.
     */
    public enum FailureStage {
        /**
         * Stages run in order from preparing the request to handling its result.
         */
        PRE_REQUEST, COMMUNICATION, READING_RESPONSE, PROCESSING_RESPONSE
    }
}
