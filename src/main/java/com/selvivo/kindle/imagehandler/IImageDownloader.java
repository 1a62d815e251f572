/*
 * A lifecycle-driven contract for image loaders. Hosts call onCreate, onStart, onStop and
 * onDestroy in step with their own lifecycle and can drop held images with releaseAll. They
 * request images with execute, which reports its outcome through the SicsImageCallback passed in.
 */
package com.selvivo.kindle.imagehandler;

/**
 * Image Downloader interface to abstract image downloading.
 *
 */
public interface IImageDownloader {
    /**
     * Lifecycle hook for creation of the downloader
     */
    public abstract void onCreate();

    /**
     * To be used to initialize/reinitialize data required for proper image downloading
     */
    public abstract void onStart();

    /**
     * To be used to clean up downloaded images in memory
     */
    public abstract void releaseAll();

    /**
     * Lifecycle hook for stopping the downloader
     */
    public abstract void onStop();

    /**
     * Actual cleanup to be done here
     */
    public abstract void onDestroy();

    /**
     * To be used to trigger image downloads
     *
     * @param url to be downloaded
     * @param config size and display configuration of the image
     * @param callback Callback to let the image downloader respond appropriately
     */
    public void execute(final String url, final ImageDownloadConfig config, SicsImageCallback callback);

    /**
     * Requested image size.
     */
    public enum Size{
        /**
         * ImageDownloadConfig's thumbnail presets choose SMALL for actor images and MEDIUM for
         * profile images.
         */
        LARGE,
        MEDIUM,
        SMALL
    }
}
