/*
 * Sets up the cache database and the cache manager built on it from config values, and later
 * flushes pending cache writes back to that database.
 */
package com.selvivo.kindle.application;

import android.content.Context;

import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.selvivo.android.database.AndroidGrokDatabase;

public class GrokPlatformManager {

	public static void initializeGrokPlatform(final Context c, final IAppConfig appConfig) {
		try {
			// Runs first because the next call fetches this instance.
			AndroidGrokDatabase.initInstance(c, appConfig.getCacheDbName(), ((MyApplication) c.getApplicationContext()).getGoodreadsAppComponent().getAnalyticsReporter());
			GrokCacheManager.init(AndroidGrokDatabase.getInstance(), appConfig.getResourceCacheCapacity(),
					appConfig.getCollectionCacheCapacity(), appConfig.getMaxtime404Validity());
		} catch (Throwable t) {
			// Any failure, even an Error, becomes an unchecked exception, so startup stops here.
			throw new RuntimeException("Critical error. Failed to prepare the GrokPlatform library", t);
		}
	}
	
	/**
	 * Flush pending cache updates to the database.
	 */
	public static void grokPlatformCleanup() {
		GrokCacheManager.flushToDatabase();
	}
}
