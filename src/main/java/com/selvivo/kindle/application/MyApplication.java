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
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemProperties;

import com.amazon.android.softkey.Softkey;
import com.amazon.android.softkey.SoftkeyBar;
import com.amazon.android.softkey.SoftkeyBarManager;
import com.amazon.dcp.settings.SettingsCache;
import com.amazon.ebook.util.thread.ThreadPool;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.MAPInit;
import com.amazon.kindle.database.GrokDatabase;
import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.kindle.grok.platform.GrokResponseProcessor;
import com.amazon.security.DataClassification;
import com.selvivo.android.database.AndroidGrokDatabase;
import com.selvivo.android.kca.HttpKcaService;
import com.selvivo.android.kcp.tos.KcpApiRequestBuilder;
import com.selvivo.android.kcp.tos.StoreService;
import com.selvivo.android.kcp.tos.TokenCacheHelper;
import com.selvivo.android.log.AndroidLogger;
import com.selvivo.android.log.Log;
import com.selvivo.android.log.ToastingLogger;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.debug.log.ClassifiedDataLogger;
import com.selvivo.debug.log.Level;
import com.selvivo.http.DetroitHttpRequestService;
import com.selvivo.http.GzipHttpClient;
import com.selvivo.http.HttpRequestService;
import com.selvivo.http.HttpRequestServiceImpl;
import com.selvivo.http.TimingHttpRequestService;
import com.selvivo.http.TrapzHttpRequestService;
import com.selvivo.kca.KcaService;
import com.selvivo.kindle.R;
import com.selvivo.kindle.cms.CmsCallback;
import com.selvivo.kindle.dataaccess.HttpBatcher;
import com.selvivo.kindle.dataaccess.IHttpBatcher;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.http.IHttpClientHelper;
import com.selvivo.kindle.http.ImpersonatingHttpClientHelper;
import com.selvivo.kindle.http.MAPHttpClientHelper;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.imagehandler.SicsImageDownloader;
import com.selvivo.kindle.platform.ActionKcaService;
import com.selvivo.kindle.platform.AsyncKcaService;
import com.selvivo.kindle.platform.CachingKcaService;
import com.selvivo.kindle.platform.KcaUrlService;
import com.selvivo.kindle.ui.SicsHookFragmentManager;
import com.selvivo.kindle.ui.activity.BaseActivity;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.activity.NewUserActivity;
import com.selvivo.kindle.ui.activity.SetupActivity;
import com.selvivo.kindle.ui.activity.SplashActivity;
import com.selvivo.kindle.ui.fragments.ActivityFragment;
import com.selvivo.kindle.ui.fragments.AnswerQuestionFragment;
import com.selvivo.kindle.ui.fragments.AskQuestionFragment;
import com.selvivo.kindle.ui.fragments.BookFragment;
import com.selvivo.kindle.ui.fragments.ConvertAsinToBookIdFragment;
import com.selvivo.kindle.ui.fragments.EditProfileFragment;
import com.selvivo.kindle.ui.fragments.FeedFragment;
import com.selvivo.kindle.ui.fragments.FirstPersonFollowersListFragment;
import com.selvivo.kindle.ui.fragments.FirstPersonFollowingListFragment;
import com.selvivo.kindle.ui.fragments.FirstPersonFriendsListFragment;
import com.selvivo.kindle.ui.fragments.FirstPersonShelvedBookListFragment;
import com.selvivo.kindle.ui.fragments.FriendsWhoAddedBookListFragment;
import com.selvivo.kindle.ui.fragments.ImportBookListFragment;
import com.selvivo.kindle.ui.fragments.MustBeUserFragment;
import com.selvivo.kindle.ui.fragments.PeopleFragment;
import com.selvivo.kindle.ui.fragments.ProfileFragment;
import com.selvivo.kindle.ui.fragments.QuestionFragment;
import com.selvivo.kindle.ui.fragments.QuestionsFragment;
import com.selvivo.kindle.ui.fragments.SearchFragment;
import com.selvivo.kindle.ui.fragments.SuggestionsFragment;
import com.selvivo.kindle.ui.fragments.SuggestionsShoveler;
import com.selvivo.kindle.ui.fragments.ThirdPersonPeopleFragment;
import com.selvivo.kindle.ui.fragments.ThirdPersonShelvedBookListFragment;

import dagger.ObjectGraph;
import dagger.Provides;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Singleton;

import org.apache.http.client.HttpClient;

public class MyApplication extends Application implements IDependencyInjector {

	private static final Log LOG = new Log("GR.App");

	/**
	 * Holds the handler that was installed before onCreate replaced it; the custom handler
	 * forwards crashes to it.
	 */
	private Thread.UncaughtExceptionHandler androidDefaultUEH;
	private AppConfig appConfig;
	private PreferenceManager preferenceManager;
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
	private ObjectGraph objectGraph;

	@Override
	public void onCreate() {
		LOG.d(DataClassification.NONE, false, "MyApplication onCreate");
		super.onCreate();
		SettingsCache.setContext(this);

		// Uses the same preferences file name that cleanUpData clears, so both act on one store.
		preferenceManager = new PreferenceManager(this, "com.selvivo.kindle.preferences", 0);

		// A version code whose last two digits are 10 or more marks a release build
		boolean isRelease = false;
		try {
			final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			final int versionCode = packageInfo.versionCode;
			appVersionCode = Integer.toString(versionCode);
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
		objectGraph = ObjectGraph.create(new DataAccessModule(this), new FrontEndModule(this));

		// Assigned after the graph is created but before anything is injected, because the
		// modules' providers read this field only when they run.
		appConfig = new AppConfig(this, isRelease);

		// Must follow the config assignment, because it reads cache sizes and the database name
		// from it. It must also come before the first inject, since provideGrokDatabase returns
		// the instance created here.
		GrokPlatformManager.initializeGrokPlatform(this, appConfig);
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
		this.objectGraph.inject(object);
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
				+ 30000L;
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

	public static PreferenceManager getPreferenceManager(final Context context) {
		// Casts the application context, so it needs a context of this app; the field is null
		// until onCreate assigns it.
		final MyApplication application = (MyApplication) context.getApplicationContext();
		return application.preferenceManager;
	}

	/**
	 * The Module provides the functionality of providing various Android
	 * dependencies in Dagger to obtain Singleton instances for them.
	 * 
	 */
	@dagger.Module(entryPoints = { ActionKcaService.ConnectionTest.class,
			HttpKcaService.class, AsyncKcaService.class, StoreService.class, HttpRequestServiceImpl.class,
			TokenCacheHelper.class, KcpApiRequestBuilder.class })
	private final class DataAccessModule {

		// The application itself, passed in from onCreate and held for providers that need a
		// Context.
		private final Context appContext;

		// Non-static inner module: its providers read MyApplication fields such as appConfig and
		// isDevEnabled at call time, not at construction.
		private DataAccessModule(final Context context) {

			this.appContext = context;
		}

		@Provides
		@Singleton
		private KcaUrlService provideGrokUrlService() {
			// Built from the app config and a raw resource of URLs.
			return new KcaUrlService(this.appContext, appConfig, R.raw.grok_urls);
		}

		@Provides
		@Singleton
		private TokenCacheHelper provideTokenCacheHelper(final ICurrentProfileProvider currentProfileProvider) {
			return new TokenCacheHelper(appContext, currentProfileProvider);
		}

		@Provides
		@Singleton
		private StoreService provideStoreService(final TokenCacheHelper tokenCacheHelper) {
			StoreService storeService = new StoreService(appContext, tokenCacheHelper);
			// Injected before returning, so callers never see it without its injected fields.
			inject(storeService);
			return storeService;
		}

		@Provides
		@Singleton
		private GrokDatabase provideGrokDatabase() {
			// Relies on initializeGrokPlatform having run in onCreate, and reuses that single
			// instance.
			return AndroidGrokDatabase.getInstance();
		}

		@Provides
		@Singleton
		private HttpRequestService provideHttpRequestService() {
			// Example with dev, timing and trapz all on: Trapz wraps Detroit, which wraps Timing,
			// which wraps the injected impl, so Trapz sees each call first. Only the innermost
			// impl is injected.
			HttpRequestService httpRequestService = new HttpRequestServiceImpl();
			inject(httpRequestService);
			// isDevEnabled is false in release builds, so there the chain is at most the Trapz
			// wrapper around the impl.
			if (isDevEnabled()) {
				if (isDevTimingEnabled) {
					httpRequestService = new TimingHttpRequestService(httpRequestService);
				}
				httpRequestService = new DetroitHttpRequestService(httpRequestService);
				if (devHttpDetroitInitial > 0) {
					// A static field, so it applies to every Detroit wrapper; at 0 the wrapper's
					// own default stays.
					DetroitHttpRequestService.probability = devHttpDetroitInitial;
				}
			}
			if (isTrapzEnabled) {
				httpRequestService = new TrapzHttpRequestService(httpRequestService);
			}
			return httpRequestService;

		}

		@Provides
		@Singleton
		private HttpClient provideHttpClient() {
			// Uses a fixed user-agent string, and callers get the gzip wrapper rather than the raw
			// client.
			final HttpClient httpClient = AndroidHttpClient.newInstance("KindleFire");
			return new GzipHttpClient(httpClient);
		}

		@Provides
		@Singleton
		private IAppConfig provideAppConfig() {
			return appConfig;
		}

		@Provides
		@Singleton
		private PreferenceManager providePreferenceManager() {
			return preferenceManager;
		}

		@Provides
		@Singleton
		private IHttpBatcher provideHttpBatcher(final IHttpClientHelper httpClientHelper){
		    // Batches go to the configured API endpoint through the authenticated client helper.
		    return new HttpBatcher(httpClientHelper, appConfig.getApiEndPoint());
		}
		
		@Provides
		@Singleton
		private GrokResponseProcessor provideGrokResponseProcessor() {
			final GrokResponseProcessor grokResponseProcessor = new GrokResponseProcessor();
			// Caps at 50 the number of feed items the processor caches.
			grokResponseProcessor.setNumFeedItemsToCache(50);
			return grokResponseProcessor;
		}

		@Provides
		@Singleton
		private KcaService provideKcaService() {

			// Version and device strings gathered in onCreate; appVersionCode may be null if the
			// package lookup failed.
			final HttpKcaService kcaService = new HttpKcaService(appVersionCode, osVersionCode, hardwareMake, hardwareModel);
			inject(kcaService);

			// Layered as async over caching over HTTP. Consumers get the async layer, and only the
			// HTTP and async layers are injected.
			final CachingKcaService cachingKcaService = new CachingKcaService(kcaService);
			final AsyncKcaService asyncKcaService = new AsyncKcaService(cachingKcaService);
			inject(asyncKcaService);
			return asyncKcaService;
		}

		@Provides
		@Singleton
		private MAPAccountManager provideMAPAccountManager() {

			String finalImpersonatingUser = null;
			MAPAccountManager accountManager = null;
			// Initialised even when impersonating, before any account is looked up.
			MAPInit.getInstance(getApplicationContext()).initialize();

			// Outside dev mode the resource is not read and impersonation is off.
			final String devUser = isDevEnabled() ? getResources().getString(R.string.dev_impersonating_user) : null;

			if (devUser != null && devUser.length() > 0) {
				finalImpersonatingUser = devUser;
			}

			// Returns null when a dev impersonating user is set. provideCurrentProfileProvider
			// reads the same resource, so in that case it never touches the null account manager.
			if (finalImpersonatingUser == null || finalImpersonatingUser.length() <= 0) {
				accountManager = new MAPAccountManager(this.appContext);
			}

			return accountManager;
		}

		@Provides
		@Singleton
		private ICurrentProfileProvider provideCurrentProfileProvider(final MAPAccountManager account) {

			String impersonatingUser = null;

			final String devUser = isDevEnabled() ? getResources().getString(R.string.dev_impersonating_user) : null;

			if (devUser != null && devUser.length() > 0) {
				impersonatingUser = devUser;
			}
			ICurrentProfileProvider profileProvider = null;
			// A non-empty dev user name yields an impersonating provider built from that name
			// alone.
			if (impersonatingUser != null && impersonatingUser.length() > 0) {
				profileProvider = new ImpersonatingProfileProvider(impersonatingUser);
			} else {
				try {
					// A SecurityException from this line leads to a provider with a null account
					// instead of failing startup.
					profileProvider = new CurrentProfileProvider(account.getAccount(), preferenceManager);
				} catch (SecurityException e) {
					// Fall back to a provider without an account.
					LOG.w(DataClassification.NONE, false, "Security Exception trying to get the registered account");
					profileProvider = new CurrentProfileProvider(null, preferenceManager);
				}
			}

			return profileProvider;
		}

		@Provides
		@Singleton
		private IHttpClientHelper provideAuthenticatedHttpClient(final HttpClient httpClient, final ICurrentProfileProvider currentProfileProvider) {
			// The branch is needed because the impersonating provider throws on getAmazonDirectId.
			// In that case the helper gets the user ID and two fixed literal strings instead.
			return currentProfileProvider.isImpersonating() ?
					new ImpersonatingHttpClientHelper(
							httpClient, currentProfileProvider.getAmazonUserId(),
							"deviceType",
							"dsn") :
					new MAPHttpClientHelper(this.appContext, httpClient, currentProfileProvider.getAmazonDirectId());
		}

		@Provides
		private ExecutorService provideExecutorService() {
			// Not a singleton, so each injection point gets its own new pool of
			// getMaxResourceManagerThreads threads.
			return Executors.newFixedThreadPool(appConfig.getMaxResourceManagerThreads());
		}
	}

	/**
	 * Supplies front-end singletons to the activities, fragments and services listed as entry
	 * points; its only provider is the image downloader.
	 */
	@dagger.Module(
			entryPoints = { MustBeUserFragment.class, FriendsWhoAddedBookListFragment.class,
					FirstPersonShelvedBookListFragment.class, ThirdPersonShelvedBookListFragment.class,
					ImportBookListFragment.class, SetupActivity.class, SearchFragment.class,
					SplashActivity.class, BaseActivity.class, MainActivity.class, NewUserActivity.class,
					FeedFragment.class, ProfileFragment.class, FeedFragment.class,
					PeopleFragment.class, SuggestionsShoveler.class, BookFragment.class,
					QuestionsFragment.class, QuestionFragment.class,
					AskQuestionFragment.class, AnswerQuestionFragment.class, SuggestionsFragment.class,
					ActivityFragment.class, FirstPersonFriendsListFragment.class,
					FirstPersonFollowersListFragment.class, FirstPersonFollowingListFragment.class,
					ThirdPersonPeopleFragment.class, EditProfileFragment.class, SicsHookFragmentManager.class,
					SicsImageDownloader.class, ConvertAsinToBookIdFragment.class, CmsCallback.class,
					AccountLinkChangeService.class })
	private final class FrontEndModule {

		// The application context, handed to the image downloader.
		private final Context appContext;

		private FrontEndModule(final Context context) {

			this.appContext = context;
		}

		@Provides
		@Singleton
		private IImageDownloader provideImageDownloader() {
			// Constructed by hand and then injected, like the hand-built services in the other
			// module.
			final SicsImageDownloader sicsImageDownloader = new SicsImageDownloader(this.appContext);
			inject(sicsImageDownloader);
			return sicsImageDownloader;
		}

	}
}
