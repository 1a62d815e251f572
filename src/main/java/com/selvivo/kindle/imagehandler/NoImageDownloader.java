/*
 * A downloader that loads nothing: its lifecycle hooks are empty, and every execute call at once
 * reports an empty image to its callback.
 */
package com.selvivo.kindle.imagehandler;

import com.selvivo.android.log.Log;

/**
 * Stub ImageDownloader which doesn't do anything.
 *
 */
public class NoImageDownloader implements IImageDownloader {
    private static final Log LOG = new Log("GR.ImageDownload.No");

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void releaseAll() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void execute(String url, ImageDownloadConfig config, SicsImageCallback callback) {
        // This runs on the caller's thread before execute returns; a null callback throws
        // NullPointerException.
        callback.onImageEmpty();
    }
}
