/*
 * Readable and settable app settings: service endpoints and hosts, cache sizes and database name,
 * thread and image limits, and whether this is a release build.
 */
package com.selvivo.kindle.application;

public interface IAppConfig {

	public String getApiEndPoint();

	public String getSearchUrl();

	public String getGrBaseUrl();

	public void setSearchUrl(String url);

	public String getKcaScheme();

	public String getKcaHost();

	public void setKcaHost(String host);

	public String getKcaBasePath();

	public int getResourceCacheCapacity();

	public int getCollectionCacheCapacity();

	public int getMaxResourceManagerThreads();

	public String getCacheDbName();

	public long getMaxtime404Validity();

	public boolean isRelease();

	public int getMaxImageWidth();
}
