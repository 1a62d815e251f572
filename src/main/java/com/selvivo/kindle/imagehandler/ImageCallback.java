package com.selvivo.kindle.imagehandler;

/**
 * Defines what a caller implements to follow one image load on the Android UI thread. A start
 * notice comes only when the image must be fetched rather than read from cache. Then loaded, error
 * or empty reports how the load ended.
 */
public interface ImageCallback {
	
	/**
	 * Called on android UI thread before the fetching of the image through the
	 * internet begins. Can be used to do a loading spinner while an image is
	 * downloading, if the image takes a long time.
	 * 
	 * This will not be called if an image already exists in cache.
	 */
	public void onStartLoadingImage();

	/**
	 * Called on android UI thread after data is fetched from cache or from the
	 * internet
	 */
	public void onImageLoaded();

	/**
	 * Called on android UI thread if there is an error downloading the image or
	 * streaming it from the device's local storage.
	 */
	public void onImageError();

	/**
	 * Called on android UI thread if the image is empty. An empty image is one
	 * that says image not found or is a zero byte file.
	 */
	public void onImageEmpty();
	
}
