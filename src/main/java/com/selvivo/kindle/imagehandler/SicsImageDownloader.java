/*
 * Rewrites image URLs with width and rounded-corner parameters, asks the SICS cache to make each
 * image Available, and reports the result to a SicsImageCallback. Three LRU sets track image keys.
 * inUse holds keys bound to callbacks. When a key leaves it, the key joins cacheAvailable and
 * cacheDownloaded, whose evictions request a demotion to Downloaded or NotLoaded. execute is the
 * entry point: a per-callback SicsImageStateObserver remembers the last URL and waits on a loading
 * image so the drawable can be delivered later. initialize and onStart create the cache, onStop
 * unloads Available images, and onDestroy shuts the cache down.
 */
package com.selvivo.kindle.imagehandler;

import static com.amazon.security.DataClassification.NONE;
import static com.amazon.security.DataClassification.PUBLIC;
import static com.amazon.sics.SicsImageState.Downloaded;
import static com.amazon.sics.SicsImageState.NotLoaded;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.amazon.sics.FileIdentifiers;
import com.amazon.sics.IFileIdentifier;
import com.amazon.sics.ISicsCache;
import com.amazon.sics.ISicsConfig;
import com.amazon.sics.ISicsImage;
import com.amazon.sics.ISicsObserver;
import com.amazon.sics.SicsCaches;
import com.amazon.sics.SicsConfigs;
import com.amazon.sics.SicsError;
import com.amazon.sics.SicsException;
import com.amazon.sics.SicsImageState;
import com.amazon.sics.SicsLogLevel;
import com.amazon.sics.SicsNotReadyException;
import com.amazon.sics.SicsOperationProgress;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.IAppConfig;
import com.selvivo.util.LruSet;
import com.google.common.base.Strings;

import javax.inject.Inject;

public class SicsImageDownloader implements IImageDownloader {
  private static final Log LOG = new Log("GR.ImageDownload.Sics");

  private static final String SICS_CACHE_NAME = "GrokImageCache";
  /**
   * These three capacities go to SicsConfigs.Builder (the last through setCsrCacheSize); the
   * app-side LRU sizes below are separate limits layered on top.
   */
  private static final int SICS_DOWNLOADED_CACHE_SIZE = 300;
  private static final int SICS_AVAILABLE_CACHE_SIZE = 200;
  private static final int SICS_COLDSTART_CACHE_SIZE = 75;
  private static final SicsLogLevel SICS_LOG_LEVEL = SicsLogLevel.Info;

  public static final Size DEFAULT_IMAGE_DOWNLOAD_SIZE = Size.LARGE;

  /**
   * Injected after construction and read only by addMediaServiceParams for sizes other than SMALL,
   * MEDIUM and LARGE, so it must be set before such a request.
   */
  @Inject private IAppConfig appConfig;

  // A cap on the total images in use by the system at one time. LRUs for downloaded and available
  // images must be larger than this set so there is room for images being used by the app AND the
  // LRUs.
  private static final int MAX_IMAGES_IN_USE = 148;

  // LRU of images not in use; on eviction the image is demoted to NotLoaded.
  private static final int DOWNLOADED_LRU_SIZE = 147;

  // LRU of images not in use; on eviction the image is demoted from Available to Downloaded,
  // reducing the app's memory footprint.
  private static final int AVAILABLE_LRU_SIZE = 47;

  /**
   * Not final because initialize may replace it; it stays null if the first cache creation throws.
   */
  private ISicsCache mSicsCache;
  private final ISicsConfig mSicsConfig;

  private LruSicsDemoter cacheAvailable; // SICS Available, LRU
  private LruSicsDemoter cacheDownloaded; // SICS Downloaded, LRU
  private LruSet<IFileIdentifier> inUse; // Guarantees there are never more than N images in use

  /**
   * -1 means appConfig has not been consulted yet; the first default-size request caches its value
   * here.
   */
  private int defaultMaxWidth = -1;
  private final int smallWidthPx;
  private final int mediumWidthPx;
  private final int largeWidthPx;

  public SicsImageDownloader(Context context) {
    Resources res = context.getResources();
    int maxImageWidth = res.getDimensionPixelSize(R.dimen.MaximumImageWidth);
    int maxImageHeight = res.getDimensionPixelSize(R.dimen.MaximumImageHeight);
    // Each width resource is already in pixels and is used as is.
    smallWidthPx = res.getDimensionPixelSize(R.dimen.image_width_small);
    mediumWidthPx = res.getDimensionPixelSize(R.dimen.image_width_medium);
    largeWidthPx = res.getDimensionPixelSize(R.dimen.image_width_large);
    LOG.d(NONE, false, "Max image size is %dw x %dh (px).", maxImageWidth, maxImageHeight);

    cacheAvailable = new LruSicsDemoter(AVAILABLE_LRU_SIZE, Downloaded);
    cacheDownloaded = new LruSicsDemoter(DOWNLOADED_LRU_SIZE, NotLoaded);
    // When a key beyond the 148 cap is added, the set drops one with evicted true. The dropped key
    // is moved into both demotion LRUs so it can still be demoted later. Plain removals do nothing
    // here because releaseAll and markNotInUse add to the LRUs themselves.
    inUse = new LruSet<IFileIdentifier>(MAX_IMAGES_IN_USE) {
      @Override
      protected void elementRemoved(boolean evicted, IFileIdentifier element) {
        if (evicted) {
          LOG.w(
              NONE,
              false,
              new Throwable(),
              "inUse overflow. image will be made available for release. size=%d/%d",
              size(),
              MAX_IMAGES_IN_USE);
          cacheAvailable.add(element);
          cacheDownloaded.add(element);
        }
      }
    };

    SicsConfigs.Builder builder =
        new SicsConfigs.Builder(
            context,
            SICS_CACHE_NAME,
            SICS_DOWNLOADED_CACHE_SIZE,
            SICS_AVAILABLE_CACHE_SIZE,
            maxImageWidth,
            maxImageHeight);
    builder.setLogLevel(SICS_LOG_LEVEL);
    builder.setCsrCacheSize(SICS_COLDSTART_CACHE_SIZE);
    mSicsConfig = builder.build();
    // Runs last so mSicsConfig is already built.
    initialize();
  }

  public void initialize() {
    // A cache that exists but is not ready is replaced. On failure the error is only logged and
    // mSicsCache keeps its old value, which is null on the first attempt.
    if (mSicsCache == null || !mSicsCache.isReady()) {
      try {
        mSicsCache = SicsCaches.createCache(mSicsConfig);
      } catch (SicsException e) {
        LOG.e(NONE, false, e, "Error creating SICS image cache");
      }
    }
  }

  @Override
  public void onCreate() {
    LOG.v(NONE, false, "onCreate");
  }

  @Override
  public void onStart() {
    LOG.v(NONE, false, "onStart");
    // Retries creation in case the constructor's attempt failed or the cache stopped being ready.
    initialize();
  }

  @Override
  public void onStop() {
    LOG.v(NONE, false, "onStop");
    if (mSicsCache != null && mSicsCache.isReady()) {
      try {
        // Both queries and their demotion requests share one transaction that is committed before
        // trimMemory.
        mSicsCache.startTransaction("onStop()");
        // The Pending query catches images whose Available request has not finished; the Current
        // query catches images already loaded. Together they unload every image that is or will be
        // Available.
        for (ISicsImage image :
            mSicsCache.query(SicsOperationProgress.Pending, SicsImageState.Available)) {
          image.requestImageState(SicsImageState.NotLoaded);
        }
        for (ISicsImage image :
            mSicsCache.query(SicsOperationProgress.Current, SicsImageState.Available)) {
          image.requestImageState(SicsImageState.NotLoaded);
        }
        mSicsCache.commitTransaction();
        mSicsCache.trimMemory();
      } catch (SicsException e) {
        LOG.w(NONE, false, e, "onStop()");
      }
    }
  }

  @Override
  public void onDestroy() {
    LOG.v(NONE, false, "onDestroy");
    if (mSicsCache != null && mSicsCache.isReady()) {
      try {
        // Called only when ready; a SicsNotReadyException raised anyway is logged and ignored.
        mSicsCache.shutdown();
      } catch (SicsNotReadyException e) {
        LOG.w(NONE, false, e, "onDestroy()");
      }
    }
  }

  /**
   * Release all in-use images. They are added to the LRUs for future re-use and can be demoted
   * when evicted from them.
   */
  @Override
  public void releaseAll() {
    LOG.v(NONE, false, "releaseAll()");
    // Each key joins both demotion LRUs, which may evict and demote older keys. Removing it from
    // inUse reports evicted false, so the overflow handler does not add it a second time.
    for (IFileIdentifier key : inUse) {
      cacheAvailable.add(key);
      cacheDownloaded.add(key);
      inUse.remove(key);
    }
  }

  /**
   * Notify the SicsImageDownloader that someone wants to use this image and run any *Callback methods,
   * as appropriate.
   *
   * @param url The url of the image.
   * @param config The configuration for the image being loaded.
   * @param callback The callback to notify.
   */
  @Override
  public void execute(String url, ImageDownloadConfig config, final SicsImageCallback callback) {
    // Reuse the observer already attached to the callback, if any.
    SicsImageStateObserver imageStateObserver = (SicsImageStateObserver) callback.getObserver();
    // The observer is stored on the callback, so repeated execute calls for the same callback
    // reuse it and can compare the new URL with the one it showed last.
    if (imageStateObserver == null) {
      imageStateObserver = new SicsImageStateObserver();
      callback.setObserver(imageStateObserver);
    }

    // A null or empty URL clears whatever the callback showed before; reset also deregisters the
    // observer from any image still loading.
    if (Strings.isNullOrEmpty(url)) {
      // No image to show; release the previous one.
      markNotInUse(imageStateObserver.fileIdentifier);
      imageStateObserver.reset();
      callback.onImageEmpty();
      return;
    }

    // Add the image service parameters to the URL.
    String mediaServiceUrl = addMediaServiceParams(url, config);

    if (mediaServiceUrl == null) {
      // Invalid URL; release the previous image.
      markNotInUse(imageStateObserver.fileIdentifier);
      imageStateObserver.reset();
      callback.onImageEmpty();
      return;
    }

    // Key used by SICS for this URL.
    IFileIdentifier fileIdentifier = FileIdentifiers.valueOf(mediaServiceUrl, 1L);
    // Compared after parameters are added, so the same base URL at a different size or corner
    // style counts as a new image.
    if (mediaServiceUrl.equals(imageStateObserver.url)) {
      // Same URL, so no need to update SICS, just re-mark as in-use
      markInUse(fileIdentifier);
    } else {
      // Release the previous image and unregister the observer from it.
      markNotInUse(imageStateObserver.fileIdentifier);
      imageStateObserver.reset();
      // The new key is marked in use before any cache call. If the cache then throws, the key
      // stays in inUse until released or pushed out by overflow.
      markInUse(fileIdentifier);
      if (mSicsCache == null) {
        callback.onImageError();
        return;
      }
      try {
        mSicsCache.startTransaction("makeAvailable()");
        ISicsImage image = mSicsCache.get(fileIdentifier);

        SicsImageState currentImageState =
            image.getImageState(SicsOperationProgress.Current);
        // Current Available alone is not enough: a pending demotion would soon unload the image,
        // so that case falls through to a fresh Available request.
        if (currentImageState.equals(SicsImageState.Available)
            && (image.getImageState(SicsOperationProgress.Pending)
                == SicsImageState.Available)) {
          // The image is fully available, so it can be shown right away
          imageStateObserver.setImage(mediaServiceUrl, fileIdentifier);
          // A null or at most 1x1 drawable is shown as empty, and its key goes straight back to
          // the demotion LRUs.
          if (!setImageDrawableWithBadImageCheck(image, callback)) {
            markNotInUse(fileIdentifier);
          }
        } else {
          // Request the image be made available.
          image.requestImageState(SicsImageState.Available);

          // Register the observer to be notified when the image changes.
          imageStateObserver.setImage(image, mediaServiceUrl, fileIdentifier, callback);
          // Signalled only after the observer is registered, so a change arriving later can still
          // reach the callback.
          callback.onStartLoadingImage();
        }
        // Commits the get and any Available request from this transaction together.
        mSicsCache.commitTransaction();

      } catch (SicsException e) {
        // The image stays marked in use and is released later.
        imageStateObserver.reset();
        LOG.w(NONE, false, e, "Exception making image available during execute");
        callback.onImageError();
      }
    }
  }

  /**
   * Check if the drawable is larger than 1x1 pixels. If it's not, it is treated as a bad image and
   * not set.
   * @param image whose drawable is passed to the callback
   * @return true if the drawable was passed to the callback
   */
  private boolean setImageDrawableWithBadImageCheck(ISicsImage image,
      SicsImageCallback callback) {
    boolean result = false;
    Drawable newDrawable = image.getDrawable();
    if (newDrawable == null) {
      LOG.w(NONE, false, "Drawable is null");
      callback.onImageEmpty();
    } else if (newDrawable.getIntrinsicHeight() <= 1
        && newDrawable.getIntrinsicWidth() <= 1) {

      // Rejection needs both intrinsic dimensions to be at most 1. A 1x1 drawable, or one
      // reporting -1 for no intrinsic size, goes to onImageEmpty, while a 1x40 drawable is
      // delivered.
      LOG.w(
          NONE,
          false,
          "Drawable size is %s by %s",
          newDrawable.getIntrinsicWidth(),
          newDrawable.getIntrinsicHeight());
      callback.onImageEmpty();
    } else {
      callback.onImageLoaded(newDrawable);
      result = true;
    }
    return result;
  }

  /**
   * Marks an image as in-use and removed from the LRUs.
   */
  private void markInUse(IFileIdentifier key) {
    // If inUse is full, this add evicts its oldest key into the demotion LRUs via the overflow
    // handler.
    inUse.add(key);

    // Images in use are kept out of the LRUs so they are not demoted.
    cacheAvailable.remove(key);
    // Removing an in-use key from the LRUs means it can never be demoted by their evictions while
    // it is shown.
    cacheDownloaded.remove(key);
  }

  /**
   * Marks an image as not-in-use and returns the image to the cache LRUs.
   */
  private void markNotInUse(IFileIdentifier key) {
    // The observer's key is null on first use and after reset, so those calls do nothing.
    if (key != null) {
      inUse.remove(key);
      // Adding here may evict the oldest key of each LRU: cacheAvailable demotes its evicted key
      // to Downloaded and cacheDownloaded demotes its evicted key to NotLoaded.
      cacheAvailable.add(key);
      cacheDownloaded.add(key);
    }
  }

  public void markUrlNotInUse(String url) {
    // Keys are built the same way as in execute, so the URL must already carry the added
    // parameters to match an image marked there.
    IFileIdentifier key = FileIdentifiers.valueOf(url, 1L);
    markNotInUse(key);
  }

  /**
   * Appends the image service parameters (width and optional rounded corners) to the URL. Returns
   * null if the URL has no extension.
   */
  private String addMediaServiceParams(String url, ImageDownloadConfig config) {
    // With a null config the URL is returned unchanged, so execute keys the image on the raw URL.
    if (config != null) {
      Integer width;

      switch (config.getSize()) {
        case SMALL:
          width = smallWidthPx;
          break;
        case MEDIUM:
          width = mediumWidthPx;
          break;
        case LARGE:
          width = largeWidthPx;
          break;
        default:
          if (defaultMaxWidth == -1) {
            defaultMaxWidth = appConfig.getMaxImageWidth();
          }
          width = defaultMaxWidth;
          break;
      }

      // get extension
      int start = url.lastIndexOf(".");
      if (start == -1) {
        LOG.w(PUBLIC, true, "Passed an invalid image url: %s", url);
        return null;
      }
      String prefix = url.substring(0, start);
      StringBuilder builder = new StringBuilder(prefix);

      // Scale to the chosen width.
      builder.append("._SL");
      builder.append(width);

      ImageDownloadConfig.RoundedCornersConfig roundedCornersConfig =
          config.getRoundedCornersConfig();
      if (roundedCornersConfig != null) {
        int borderColor = roundedCornersConfig.getBorderColor();
        int borderWidth = roundedCornersConfig.getBorderWidth();
        int backgroundColor = roundedCornersConfig.getBackgroundColor();

        // Without a border, use a 1px border in the background color.
        if (borderWidth <= 0) {
          borderColor = backgroundColor;
          borderWidth = 1;
        }

        builder.append("_RO");

        // _RO[radius],[border width],[border red],[border green],[border blue],
        // [fill red],[fill green],[fill blue],[corners]
        builder.append(roundedCornersConfig.getRadius()).append(",");
        builder.append(borderWidth).append(",");
        builder.append(Color.red(borderColor)).append(",");
        builder.append(Color.green(borderColor)).append(",");
        builder.append(Color.blue(borderColor)).append(",");

        builder.append(Color.red(backgroundColor)).append(",");
        builder.append(Color.green(backgroundColor)).append(",");
        builder.append(Color.blue(backgroundColor)).append(",");
        builder.append(roundedCornersConfig.getCorners());
      }
      builder.append("_");
      // The suffix starts at the dot itself, so the extension keeps its leading "." after the
      // closing underscore.
      builder.append(url.substring(start));

      url = builder.toString();
    }
    return url;
  }

  private static int dpToPx(Context c, int dp) {
    final DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
    // xdpi is a float, so the ratio is not truncated: with xdpi 320, 100 gives round(100 * 2.0) =
    // 200.
    return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
  }

  /**
   * Implementation of the ISicsObserver, binds an image in the Sics Cache to the
   * SicsImageCallback.
   */
  private class SicsImageStateObserver implements ISicsObserver {
    /**
     * Non-null only while waiting on a loading image; reset uses it to deregister from that image.
     */
    private ISicsImage sicsImage;
    private SicsImageCallback imageCallback;
    private IFileIdentifier fileIdentifier;
    String url;

    void reset() {
      if (sicsImage != null) sicsImage.deregisterObserver(this);
      sicsImage = null;
      this.url = null;
      fileIdentifier = null;
      imageCallback = null;
    }

    /**
     * Used when the image was shown at once. It records the URL and key for the next execute
     * comparison and release, but registers nothing, so reset has nothing to deregister.
     */
    void setImage(String url, IFileIdentifier fileIdentifier) {
      sicsImage = null;
      this.url = url;
      this.fileIdentifier = fileIdentifier;
      this.imageCallback = null;
    }

    void setImage(
        ISicsImage sicsImage,
        String url,
        IFileIdentifier fileIdentifier,
        SicsImageCallback imageCallback) {
      this.sicsImage = sicsImage;
      this.url = url;
      this.fileIdentifier = fileIdentifier;
      this.imageCallback = imageCallback;
      // Registered after every field is set, so a notification arriving right away sees a complete
      // observer.
      sicsImage.registerObserver(this);
    }

    @Override
    public void onSicsReady() {
    }

    @Override
    public void onSicsError(ISicsImage image, SicsError error) {
      // Reports the failure and deregisters from the cache; the key stays in inUse until the
      // callback's next execute or a releaseAll.
      imageCallback.onImageError();
      mSicsCache.deregisterObserver(this);
    }

    @Override
    public void onSicsImageChanged(ISicsImage image) {
      // A different observer on the callback means this one is stale, so its image is released
      // instead of delivered.
      if (imageCallback.getObserver() != this) {
        LOG.e(
            NONE,
            false,
            "ImageView tag changed; expected to be de-registered");
        markNotInUse(fileIdentifier);
        return;
      }
      SicsImageState currentImageState =
          image.getImageState(SicsOperationProgress.Current);
      if (currentImageState == SicsImageState.Available) {
        // Ignores notifications for any other image without deregistering.
        if (!fileIdentifier.equals(image.getFileIdentifier())) {
          LOG.e(NONE, false, "Image fileIdentifier not what was expected");
          return;
        }
        if (!setImageDrawableWithBadImageCheck(image, imageCallback)) {
          markNotInUse(fileIdentifier);
        }
        // Deregisters only once the image is Available, so intermediate state changes keep the
        // observer waiting.
        mSicsCache.deregisterObserver(this);
      }
    }
  };

  /**
   * An LRU of keys whose eviction asks the cache to move the evicted image to onEvictionState in
   * its own transaction.
   */
  private class LruSicsDemoter extends LruSet<IFileIdentifier> {

    private final SicsImageState onEvictionState;

    private LruSicsDemoter(int size, SicsImageState onEvictionState) {
      super(size);
      this.onEvictionState = onEvictionState;
    }

    @Override
    protected void elementRemoved(boolean evicted, IFileIdentifier key) {
      if (evicted) {
        ISicsImage image;
        try {
          // If the image cannot be fetched, the demotion is skipped after logging; the key has
          // already left the set either way.
          image = mSicsCache.get(key);
        } catch (SicsException e) {
          LOG.w(
              NONE,
              false,
              e,
              "Getting image to demote to: %s",
              onEvictionState);
          return;
        }
        try {
          mSicsCache.startTransaction("sendToEvictedState()");
          image.requestImageState(onEvictionState);
          mSicsCache.commitTransaction();
        } catch (SicsException e) {
          LOG.w(
              NONE,
              false,
              e,
              "Demoting image state to: %s",
              onEvictionState);
        }
      }
    }
  }
}
