package com.selvivo.debug;

import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.KcaResponse;

// Stub implementation: it holds no mocks and returns no responses.
public enum MockServer {
    INSTANCE;

    /**
     * No-op; nothing is started, so hasMocks stays false.
     */
    public void start() {
    }

    public boolean hasMocks() {
        return false;
    }

    /**
     * Always returns null, so callers must check hasMocks before relying on a response.
     */
    public KcaResponse getResponse(GrokServiceRequest request) {
        return null;
    }
}
