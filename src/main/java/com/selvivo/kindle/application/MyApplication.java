/*
 * Application entry point. In onCreate it derives release and dev flags from the package version
 * and resources, builds the dependency graph and initialises the cache platform. It then installs
 * a crash handler that flushes the cache before delegating to the previous handler. Two inner
 * modules supply singletons to the graph, and appConfig and the platform must be ready before the
 * first inject call. Static helpers store an unlink timestamp, wipe the preferences and the cache
 * database, and kill the process.
 */
package com.selvivo.kindle.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemProperties;

import com.amazon.android.softkey.Softkey;
import com.amazon.android.softkey.SoftkeyBar;
import com.amazon.android.softkey.SoftkeyBarManager;
import com.amazon.dcp.settings.SettingsCache;
import com.amazon.ebook.util.thread.ThreadPool;
import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.security.DataClassification;
import com.selvivo.android.database.AndroidGrokDatabase;
import com.selvivo.android.kca.HttpKcaService;
import com.selvivo.android.log.AndroidLogger;
import com.selvivo.android.log.Log;
import com.selvivo.android.log.ToastingLogger;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.debug.log.ClassifiedDataLogger;
import com.selvivo.debug.log.Level;
import com.selvivo.kindle.R;
import com.selvivo.config.DynamicConfigSource;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.cms.CmsCallback;
import com.selvivo.kindle.dagger.component.DaggerGoodreadsAppComponent;
import com.selvivo.kindle.dagger.component.GoodreadsAppComponent;
import com.selvivo.kindle.dagger.modules.AppModule;
import com.selvivo.kindle.dagger.modules.AuthModule;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.workmanager.UpdateSecurityProviderWorker;


import java.util.concurrent.ExecutorService;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;



public class MyApplication extends Application implements IDependencyInjector, Configuration.Provider {

	private static final Log LOG = new Log("GR.App");

	private static MyApplication instance;

	/**
	 * Holds the handler that was installed before onCreate replaced it; the custom handler
	 * forwards crashes to it.
	 */
	private Thread.UncaughtExceptionHandler androidDefaultUEH;
	IAppConfig appConfig;
	PreferenceManager preferenceManager;
	AnalyticsReporter analyticsReporter;
	ExecutorService analyticsExecutorService;
	ExecutorService adsExecutorService;
	DynamicConfigSource dynamicConfigSource;
	private boolean isRelease;
	private String appVersionName;
	/**
	 * Stays null if the package lookup fails; it is later passed to HttpKcaService.
	 */
	private String appVersionCode;
	private String osVersionCode;
	private String hardwareMake;
	private String hardwareModel;
	private boolean isDevEnabled;
	private boolean isTrapzEnabled;

	/**
	 * Read from a fraction resource only in dev mode and left at 0 otherwise. Values above 0
	 * become the Detroit wrapper's probability.
	 */
	private float devHttpDetroitInitial;
	private boolean isDevTimingEnabled;
	/**
	 * Built once in onCreate; inject throws NullPointerException if called before that.
	 */
	private GoodreadsAppComponent goodreadsAppComponent;

	@Override
	public void onCreate() {
		LOG.d(DataClassification.NONE, false, "MyApplication onCreate");
		super.onCreate();
		instance = this;
		SettingsCache.setContext(this);

		// Uses the same preferences file name that cleanUpData clears, so both act on one store.
		preferenceManager = new PreferenceManager(this, "com.selvivo.kindle.preferences", Context.MODE_PRIVATE);

		// A version code whose last two digits are 10 or more marks a release build
		isRelease = false;
		try {
			final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			final int versionCode = packageInfo.versionCode;
			appVersionCode = Integer.toString(versionCode);
			appVersionName = packageInfo.versionName;
			// Example: versionCode 4512 gives 12, a release; 4507 gives 7, not a release. If the
			// lookup throws, isRelease stays false.
			isRelease = versionCode % 100 >= 10;
		} catch (final PackageManager.NameNotFoundException e) {
			LOG.w(DataClassification.NONE, false, e, "Failed to get versionCode");
		}

		// Falls back to the literal unknown when the property is absent.
		osVersionCode = SystemProperties.get("ro.build.version.number", "unknown");
		hardwareMake = Build.MANUFACTURER;
		hardwareModel = Build.MODEL;

		// Set up debugging and logging

		isDevEnabled = !isRelease && getResources().getBoolean(R.bool.dev); //Disabled for Release Build
		// These extras load only when the dev flag survives the release check, so release builds
		// never read these resources.
		if (isDevEnabled) {
			Log.setLogger(new ClassifiedDataLogger(new ToastingLogger(Level.WARN, new AndroidLogger(), this), false));

			// With base and parent multipliers of 1, getFraction returns the raw fraction, for
			// example 0.25 for a 25% resource.
			devHttpDetroitInitial = getResources().getFraction(R.fraction.dev_http_detroit_initial, 1, 1);

			isDevTimingEnabled = getResources().getBoolean(R.bool.dev_timing);
		}

		// Set up dependency injection graph
		goodreadsAppComponent = DaggerGoodreadsAppComponent.builder().appModule(new AppModule(this))
				.authModule(new AuthModule(isDevEnabled, getResources(), isAndroid())).build();

		// Assigned after the graph is created but before anything is injected, because the
		// modules' providers read this field only when they run.
		appConfig = new AppConfig(this, isRelease);

		// Must follow the config assignment, because it reads cache sizes and the database name
		// from it. It must also come before the first inject, since provideGrokDatabase returns
		// the instance created here.
		GrokPlatformManager.initializeGrokPlatform(this, appConfig);
		goodreadsAppComponent.inject(this);
		// Remote configuration syncs in the background (ArcusConfigurationWorker), and the
		// security provider is brought up to date, from the start.
		dynamicConfigSource.startup(this);
		WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(UpdateSecurityProviderWorker.class).build());
		// The freshness override comes from a preference, with the resource value as its default.
		if (isDevEnabled) {
			final boolean defaultVal = getResources().getBoolean(R.bool.dev_cache_ignoreFreshness_default);
			final boolean devIgnoreFresh = preferenceManager.getBoolean("dev.cache.ignore_freshness", defaultVal);
			GrokCacheManager.setDevIgnoreFresh(devIgnoreFresh);
		}

		// Prepare CmsCallback
		inject(new CmsCallback(this));

		// Read once here with no default, so the flag stays fixed for the life of the process.
		isTrapzEnabled = preferenceManager.getBoolean("trapz_enabled");
		if (isTrapzEnabled) {
			// Sized to the same thread limit as the executor pools provided below.
			TrapzMetrics.newInstance(appConfig.getMaxResourceManagerThreads(), true, true);
		}

		// Flush the cache before handing an uncaught exception to the default handler

		final Thread.UncaughtExceptionHandler customUncaughtHandler = new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(final Thread thread, final Throwable ex) {
				// Cleanup runs on an AsyncTask worker. The default handler is then called from
				// that worker with the original thread and exception, after the flush has
				// finished.
				new AsyncTask() {

					@Override
					protected Object doInBackground(final Object... params) {
						android.util.Log.w("GR.App", "Platform cleanup after unexpected crash");
						GrokPlatformManager.grokPlatformCleanup();
						// Null when no default handler was installed; the crash is then flushed
						// but not passed on.
						if (androidDefaultUEH != null) {
							androidDefaultUEH.uncaughtException(thread, ex);
						}
						return null;
					}
				}.execute();
			}
		};

		// Captured before the custom handler is set. Swapping these two lines would make the
		// custom handler forward to itself endlessly.
		androidDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(customUncaughtHandler);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		// Write pending changes to the database, then clear the in-memory caches.
		GrokCacheManager.flushToDatabase();
		// Runs after the flush so pending updates reach the database before the in-memory caches
		// are emptied.
		GrokCacheManager.clear();
	}

	@Override
	public void inject(final Object object) {
		// Fills the object's injectable fields from the graph. Objects that providers build by
		// hand are passed through here, because Dagger does not inject them on its own.
		// Dagger 2 has one inject method a class: the one for the nearest class the object is.
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
			try {
				GoodreadsAppComponent.class.getMethod("inject", type).invoke(goodreadsAppComponent, object);
				return;
			} catch (NoSuchMethodException e) {
				// try the superclass
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public GoodreadsAppComponent getGoodreadsAppComponent() {
		return goodreadsAppComponent;
	}

	@Override
	public Configuration getWorkManagerConfiguration() {
		return new Configuration.Builder().setWorkerFactory(goodreadsAppComponent.getFactory()).build();
	}

	public static void promoteAppInCarousel(final Context context) {
		context.startService(new Intent(context, CarouselPromotionService.class));
	}

	/**
	 * Wipes the preferences and the cache database, then kills the process, so nothing after this
	 * call runs.
	 */
	public static void cleanupDataAndExitApplication(final Context context) {
		cleanUpData(context);
		exitApplication();
	}

	public static void clearApplicationUserData(final Context context) {
		// Clears all of the app's data through the system service, a wider reset than cleanUpData.
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.clearApplicationUserData();
	}

	/**
	 * Removes the menu key from the soft key bar, if present.
	 */
	public void removeMenuButton() {

		// The service or the bar may be missing, in which case nothing happens.
		SoftkeyBarManager softkeyBarManager = (SoftkeyBarManager) getSystemService("softkeybar");
		if (softkeyBarManager != null) {
			SoftkeyBar softkeyBar = softkeyBarManager.getSoftkeyBar();
			if (softkeyBar != null) {
				int numKeys = softkeyBar.getTotalSoftkeys();
				// Removes only the first key whose ID is 1008. The break matters because removal
				// shifts the later indices and numKeys would be stale.
				for (int i = 0; i < numKeys; i++) {
					Softkey key = softkeyBar.getSoftkey(i);
					if (key.getId() == 1008) {
						softkeyBar.removeSoftkey(i);
						break;
					}
				}
			}
		}
	}

	// Reset time 30 seconds in to the future.
	public static void storeUnlinkTimestamp(final Context context) {
		// Example: at 1,000,000 ms the stored value is 1,030,000 ms, 30 seconds ahead.
		final long timeStamp = System.currentTimeMillis()
				+ Constants.UNLINK_NOTICE_DURATION_MS;
		getPreferenceManager(context).setLong("unlink_timestamp", timeStamp);
	}

	// Get unlink time stamp for future comparison.
	public static long retrieveUnlinkTimestamp(final Context context) {
		// Returns 0 when no unlink has been stored, or after the preferences were cleared.
		return getPreferenceManager(context).getLong("unlink_timestamp", 0);
	}

	private static void cleanUpData(final Context context) {

		// Clear all shared preferences (the keys themselves)
		final SharedPreferences.Editor prefEditor = context.getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE).edit();
		prefEditor.clear();
		// commit writes synchronously, so the cleared keys are on disk before exitApplication
		// kills the process.
		prefEditor.commit();
		clearCache();
	}

	@Deprecated
	public static void disableFeedWelcomeMessage(final Context context) {
		getPreferenceManager(context).setBoolean("show_feed_welcome", false);
	}

	public static void clearCache() {
		try {
			// Any failure, including an Error, is logged and swallowed so the caller can go on to
			// the exit step.
			AndroidGrokDatabase.getInstance().clear();
		} catch (final Throwable t) {
			LOG.w(DataClassification.NONE, false, "Clearing database", t);
		}
	}

	public static void exitApplication() {
		LOG.v("exit", DataClassification.NONE, false, "Shutting down thread pool...");
		// The pool is shut down before the database is closed, so no new pooled work starts
		// against a closed connection.
		ThreadPool.getInstance().shutdown();

		LOG.v("exit", DataClassification.NONE, false, "Closing connection to database...");
		AndroidGrokDatabase.closeInstance();

		LOG.v("exit", DataClassification.NONE, false, "Resources released. Quitting...");

		// Kill the application.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Deprecated
	public boolean isDevEnabled() {
		return isDevEnabled;
	}

	@Deprecated
	public boolean isTrapzEnabled() {
		return isTrapzEnabled;
	}

	public boolean isRelease() {
		return isRelease;
	}

	public boolean isDevTimingEnabled() {
		return isDevTimingEnabled;
	}

	/**
	 * True on a plain Android device, false on the vendor's own devices.
	 */
	public boolean isAndroid() {
		return !"Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public String getAppVersionCode() {
		return appVersionCode;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public String getOsVersionCode() {
		return osVersionCode;
	}

	public String getHardwareMake() {
		return hardwareMake;
	}

	public String getHardwareModel() {
		return hardwareModel;
	}

	public static PreferenceManager getPreferenceManager(final Context context) {
		// Casts the application context, so it needs a context of this app; the field is null
		// until onCreate assigns it.
		final MyApplication application = (MyApplication) context.getApplicationContext();
		return application.preferenceManager;
	}
}
