package com.selvivo.kindle.ui.listeners;

/**
 * An interface for user navigation to Amazon Import
 * Used by fragments to request the Activity to move a user to Amazon Import
 */
public interface AmazonImportListener {

    /**
     * Move user over to Amazon Import
     */
    public void onGotoAmazonImport();
}
