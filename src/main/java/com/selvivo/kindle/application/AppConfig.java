/*
 * Supplies fixed settings through IAppConfig: the parts of the API endpoint, cache names and
 * sizes, thread and 404 timing limits, and the largest image width. Only the host and the search
 * URL can change after construction, through their setters; the dev preference
 * KEY_DEV_SERVICE_URL, when set, replaces the scheme and host (with port). getApiEndPoint reads the
 * host on each call, so a new host affects only endpoints built after the change.
 */
package com.selvivo.kindle.application;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.selvivo.kindle.R;

public class AppConfig implements IAppConfig {

  private final boolean isRelease;
  private final Context context;

  public AppConfig(Context context, boolean productionBuild) {
    this.context = context;
    this.isRelease = productionBuild;
  }

  @Override
  public boolean isRelease() {
    return isRelease;
  }

  @Override
  public String getApiEndPoint() {
    return getKcaScheme() + "://" + getKcaHost() + "/" + BASE_PATH;
  }

  @Override
  public String getKcaScheme() {
    Uri devServiceUrl = getDevServiceUrl();
    return devServiceUrl != null ? devServiceUrl.getScheme() : SCHEME;
  }

  /**
   * The dev preference that points the service at another machine, read on each call; null when
   * unset, so the default scheme and host apply.
   */
  private Uri getDevServiceUrl() {
    String url = context.getSharedPreferences(Constants.Preferences.SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE)
        .getString(Constants.Preferences.KEY_DEV_SERVICE_URL, null);
    return url == null || url.isEmpty() ? null : Uri.parse(url);
  }

  private static final String SCHEME = "https";
  private static final String DEFAULT_HOST = "kca.amazon.com";
  private String host = DEFAULT_HOST;

  @Override
  public String getKcaHost() {
    Uri devServiceUrl = getDevServiceUrl();
    return devServiceUrl != null ? devServiceUrl.getEncodedAuthority() : host;
  }

  @Override
  public void setKcaHost(String hostname) {
    host = hostname;
  }

  private static final String BASE_PATH = "kca";

  @Override
  public String getKcaBasePath() {
    return BASE_PATH;
  }

  private static final String GR_BASE_URL = "https://www.selvivo.com";

  @Override
  public String getGrBaseUrl() {
    return GR_BASE_URL;
  }

  private static final String DEFAULT_SEARCH_URL = GR_BASE_URL + "/search";
  private String searchUrl = DEFAULT_SEARCH_URL;

  @Override
  public String getSearchUrl() {
    return searchUrl;
  }

  @Override
  public void setSearchUrl(String searchUrl) {
    this.searchUrl = searchUrl;
  }

  @Override
  public int getMaxResourceManagerThreads() {
    return MAX_THREADS;
  }

  private static final String DATABASE_NAME = "ResourceCache";

  @Override
  public String getCacheDbName() {
    return DATABASE_NAME;
  }

  private static final int RESOURCE_CACHE_CAPACITY = 500;

  @Override
  public int getResourceCacheCapacity() {
    return RESOURCE_CACHE_CAPACITY;
  }

  private static final int COLLECTION_CACHE_CAPACITY = 50;

  @Override
  public int getCollectionCacheCapacity() {
    return COLLECTION_CACHE_CAPACITY;
  }
  
  /**
   * Six hours in milliseconds: 6 × 60 × 60 × 1000 = 21,600,000.
   */
  private static final long MAXTIME_404_VALIDITY = 6L * 60 * 60 * 1000;

  @Override
  public long getMaxtime404Validity() {
    return MAXTIME_404_VALIDITY;
  }

  private static final int MAX_THREADS = 10;

  @Override
  public int getMaxImageWidth() {
    // The pixel size of the book_cover_width dimension is already in pixels and is returned as is.
    return context.getResources().getDimensionPixelSize(R.dimen.book_cover_width);
  }

  /**
   * Converts dp to actual pixels.
   *
   * @param c context
   * @param dp value in dp to convert to actual pixels depending on actual DPI
   * @return actual pixel value
   */
  private static int dpToPx(Context c, int dp) {
    final DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
    // Scales by the physical horizontal dpi over the 160 dpi baseline and rounds; for example, 100
    // at an xdpi of 240 gives 100 × 1.5 = 150.
    return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
  }

}
