package com.selvivo.config;

import android.content.Context;

/**
 * Implementations supply configuration values that can change at runtime; startup runs before they
 * are read.
 */
public interface DynamicConfigSource {

    /**
     * Do any initialization of the implementation.
     */
    public void startup(Context context);
}
