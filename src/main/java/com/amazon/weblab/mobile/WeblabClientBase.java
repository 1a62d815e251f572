/*
 * Builds a client that keeps weblab treatment assignments in a repository and refreshes them from
 * a remote service. The constructor checks its arguments and sets up metrics and session and
 * customer data. It then calls initialize() to create the executor, lock, cache policy, repository
 * and service proxy, and initializeData() to restore or reset the stored weblabs. Updates run off
 * the caller's thread: updateAsync submits updateImpl to the executor, which fetches assignments
 * and hands them to pushAll. pushAll writes them under the write lock and saves under the read
 * lock. The cache policy's listener calls back into updateAsync, so cache refreshes reuse the same
 * single in-flight update.
 */
package com.amazon.weblab.mobile;

import android.content.Context;

import com.amazon.weblab.mobile.cache.CachePolicyFactory;
import com.amazon.weblab.mobile.cache.ICachePolicy;
import com.amazon.weblab.mobile.cache.ICacheRefresher;
import com.amazon.weblab.mobile.metrics.ApplicationContextHolder;
import com.amazon.weblab.mobile.metrics.IMobileWeblabMetricClient;
import com.amazon.weblab.mobile.metrics.Metrics;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricClient;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.repository.IRepository;
import com.amazon.weblab.mobile.repository.RepositoryFactory;
import com.amazon.weblab.mobile.repository.RepositoryType;
import com.amazon.weblab.mobile.service.BasePathProvider;
import com.amazon.weblab.mobile.service.IServiceProxy;
import com.amazon.weblab.mobile.service.ITriggerRequestListener;
import com.amazon.weblab.mobile.service.MobileWeblabGetTreatmentAssignmentResponse;
import com.amazon.weblab.mobile.service.ServiceProxyFactory;
import com.amazon.weblab.mobile.settings.ICacheConfiguration;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration;
import com.amazon.weblab.mobile.utils.TestUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Construction order matters: the configuration fields must be set before initialize(), and
 * initialize() must finish before initializeData() and updateAsync(), which use mRepository and
 * mExecutor.
 */
class WeblabClientBase implements IMobileWeblabClient {
    private CustomerInfo mCustomerInfo;
    private SessionInfo mSessionInfo;

    /**
     * Runs the update tasks submitted by updateAsync; it is created in initialize().
     */
    protected ExecutorService mExecutor;
    /**
     * Fair read-write lock: pushAll takes the write lock to change the repository, while saving
     * and reading the session take the read lock.
     */
    private ReentrantReadWriteLock mReadWriteLock;
    private ConcurrentHashMap mLockedTreatments;

    private IMobileWeblabMetricClient mMetricClient;

    // System dependencies
    private IMobileWeblabClientAttributes mClientAttributes;
    private IMobileWeblabRuntimeConfiguration mConfiguration;
    private IRepository mRepository;
    private IServiceProxy mProxy;
    /**
     * Last submitted update; updateAsync returns it unchanged while it is not done instead of
     * queueing another.
     */
    private volatile Future mUpdateTask;

    /**
     * Constructor of the Weblab Client. Starts an async update if enabled in the configuration.
     * 
     * @param clientAttr weblab client attributes.
     * @param config weblab client configuration.
     * @param sessionId session id.
     * @param marketplaceId marketplace id.
     * @param directedId directed id.
     */
    WeblabClientBase(IMobileWeblabClientAttributes clientAttr,
                     IMobileWeblabRuntimeConfiguration config,
                     String sessionId,
                     String marketplaceId,
                     String directedId,
                     Context context) {
        // Nanosecond start mark for the WMCInitializationTime timer recorded at the end of the
        // constructor.
        long startTime = System.nanoTime();
        if (clientAttr == null) {
            throw new IllegalArgumentException("clientAttr can't be null");
        }
        if (config == null) {
            throw new IllegalArgumentException("config can't be null");
        }
        if (sessionId == null || sessionId.isEmpty()) {
            throw new IllegalArgumentException("sessionId can't be null nor empty");
        }
        if (marketplaceId == null || marketplaceId.isEmpty()) {
            throw new IllegalArgumentException("marketplaceId can't be null nor empty");
        }
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        // initialize metric client
        BasePathProvider provider = new BasePathProvider();
        // The app's package name becomes the metric namespace, and the marketplace id selects the
        // region.
        String metricNamespace = context.getPackageName();
        mMetricClient =
            new MobileWeblabMetricClient(context, metricNamespace, provider.getRegion(marketplaceId));

        // store parameters
        mSessionInfo = new SessionInfo(sessionId, marketplaceId);
        mCustomerInfo = new CustomerInfo(directedId);
        mClientAttributes = clientAttr;
        mConfiguration = config;
        // Stored globally so code outside this class can reach the Android context.
        ApplicationContextHolder.setApplicationContext(context);

        // start initialization of the weblab client
        initialize();

        // handle cache decision
        RepositoryType cache = getRepositoryType(config);
        initializeData(cache);
        // The update is asynchronous, so the constructor returns without waiting for the network
        // call.
        if (config.isUpdateAtInitEnabled()) {
            updateAsync();
        }
        // Measures the whole constructor, including repository restore and refresh but not the
        // asynchronous update.
        mMetricClient.recordTimer(Metrics.WMCInitializationTime, System.nanoTime() - startTime, false);
    }

    /**
     * Creates the shared infrastructure: a pool with no core threads, the configured maximum
     * parallelism, a 5000 ms keep-alive, an unbounded queue and the client identifier.
     */
    private void initialize() {
        CacheListener listener = new CacheListener();
        mExecutor =
            new ExceptionLoggingThreadPoolExecutor(0, mConfiguration.getMaxDegreeOfParallelism(), 5000L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), mClientAttributes.getIdentifier());
        mReadWriteLock = new ReentrantReadWriteLock(true);
        mLockedTreatments = new ConcurrentHashMap();
        ICachePolicy policy =
            CachePolicyFactory.createCachePolicy(mConfiguration.getCachePolicy(), mConfiguration.getTtl());
        // When the cache policy decides the data needs refreshing, CacheListener.refresh starts
        // updateAsync.
        policy.setListener(listener);
        mRepository =
            RepositoryFactory.createRepository(getRepositoryType(mConfiguration), mConfiguration.getDirectory(),
                mClientAttributes.getIdentifier(), policy);
        mProxy = ServiceProxyFactory.createServiceProxy(new ServiceListener(), mClientAttributes, mConfiguration,
            mMetricClient);
    }

    /**
     * Three outcomes. With a restorable backup for the same session, cached weblabs are kept and
     * clean-up follows the configuration. With a different session, nothing is kept. With no
     * backup or a failed restore, nothing is kept either. When keep is false, both refresh
     * variants clear the repository whatever the second flag is.
     */
    private void initializeData(RepositoryType ref) {
        long now = System.currentTimeMillis();
        if (mRepository.hasBackup()) {
            try {
                loadCacheFromRepository(0);
                // A session flip means the stored assignments were fetched for another session, so
                // they are not reused.
                if (hasSessionFlip(mRepository.getSessionInfo())) {
                    refreshRepository(false, mConfiguration.isUpdateAtInitEnabled(), ref);
                } else {
                    refreshRepository(true, mConfiguration.isCleanUpAtInitEnabled(), ref);
                }
            } catch (MobileWeblabException e) {
                refreshRepository(false, mConfiguration.isCleanUpAtInitEnabled(), ref);
            }
        } else {
            refreshRepository(false, mConfiguration.isCleanUpAtInitEnabled(), ref);
        }
    }

    /**
     * Restores the persisted weblabs, switching to the failsafe repository if necessary.
     * 
     * @throws MobileWeblabException if it couldn't load a failsafe repo
     */
    private void loadCacheFromRepository(int retryIndex) throws MobileWeblabException {
        // Called first with 0. A failure switches to the failsafe repository and retries with 1. A
        // second failure either throws, when there is no further failsafe, or recurses with 2 and
        // throws here, so restore runs at most twice.
        if (retryIndex > 1) {
            throw new MobileWeblabException("Retried too many times in repository");
        }
        long now = System.currentTimeMillis();
        try {
            mRepository.restore();
        } catch (MobileWeblabException e) {
            if (mRepository.getFailsafeRepository() == null) {
                throw new MobileWeblabException(e);
            }
            // The swap is permanent: every later push, save and clear goes to the failsafe
            // repository.
            mRepository = mRepository.getFailsafeRepository();
            loadCacheFromRepository(retryIndex + 1);
        }
    }

    // Weblab AppStartup: Lookup what is the configured repository
    RepositoryType getRepositoryType(IMobileWeblabRuntimeConfiguration config) {
        // Decides from the mConfiguration field, not the parameter; configurations without
        // ICacheConfiguration get FILE.
        if (mConfiguration instanceof ICacheConfiguration) {
            return ((ICacheConfiguration)mConfiguration).getRepositoryType();
        }
        return RepositoryType.FILE;
    }

    /**
     * Weblab AppStartup: Refresh the repository, pushing all the filtered values for keepInCache
     * weblabs into it.
     * 
     * @param shouldKeepInCache Whether we should try keeping the weblabs or not.
     * @param shouldCleanUp Whether the repository should be cleanup before insertion or not.
     * @param ref Type of repository.
     */
    void refreshRepository(boolean shouldKeepInCache, boolean shouldCleanUp, RepositoryType ref) {
        // LAZY and FLATBUFFERS repositories skip pushing default treatments for every registered
        // weblab.
        if (ref.equals(RepositoryType.LAZY) || ref.equals(RepositoryType.FLATBUFFERS)) {
            refreshRepositoryLazy(shouldKeepInCache, shouldCleanUp);
        }
        else {
            refreshRepository(shouldKeepInCache, shouldCleanUp);
        }
    }

    /**
     * Example: with weblabs {A_1: "C"}, keep true and a validated A_1 in the repository, the
     * cached assignment is reused with its keep-in-cache date set to now; otherwise A_1 gets a
     * default assignment with treatment "C". Values are read before any clear, so kept entries
     * survive clearing.
     */
    private void refreshRepository(boolean shouldKeepInCache, boolean shouldCleanUp) {
        Map<String, TreatmentAssignment> treatments = new HashMap<String, TreatmentAssignment>();
        for (Map.Entry<String, String> pair : mClientAttributes.getWeblabs().entrySet()) {
            if (mRepository.containsValidatedWeblab(pair.getKey()) && shouldKeepInCache) {
                TreatmentAssignment value = mRepository.getTreatmentAssignment(pair.getKey());
                value.setKeepInCacheDateInMillis(Calendar.getInstance().getTimeInMillis());
                treatments.put(pair.getKey(), value);
            } else {
                treatments.put(pair.getKey(), createDefaultTreatment(pair.getKey(), pair.getValue()));
            }
        }
        // The repository is cleared unless we keep cached values and clean-up is off.
        if (shouldCleanUp) {
            mRepository.clear();
        } else if (!shouldKeepInCache) {
            mRepository.clear();
        }

        // Update repository
        mRepository.setSessionInfo(mSessionInfo);
        mRepository.setApplicationVersion(mClientAttributes.getApplicationVersion());
        mRepository.pushAll(treatments, mCustomerInfo);
    }

    /**
     * Only clears and stamps metadata; no default assignments are pushed for the registered
     * weblabs.
     */
    private void refreshRepositoryLazy(boolean shouldKeepInCache, boolean shouldCleanUp) {
        if (shouldCleanUp || !shouldKeepInCache) {
            mRepository.clear();
        }

        // Update repository
        mRepository.setSessionInfo(mSessionInfo);
        mRepository.setApplicationVersion(mClientAttributes.getApplicationVersion());
    }

    /**
     * Create an unlocked default {@link TreatmentAssignment} with the specified treatment.
     */
    private TreatmentAssignment createDefaultTreatment(String name, String treatment) {
        TreatmentAssignment result =
            new TreatmentAssignment(name, treatment, "com.amazon.weblab.mobile.version.Default", Long.valueOf(0),
                Long.valueOf(0), false, System.currentTimeMillis());
        // Explicitly marks the default assignment as unlocked.
        result.setLocked(false);
        return result;
    }

    /**
     * True when the given session differs from the current one, by SessionInfo.equals.
     */
    private boolean hasSessionFlip(SessionInfo remoteSession) {
        return !mSessionInfo.equals(remoteSession);
    }

    /**
     * Pushes the treatments into the repository and saves it, unless the session has changed.
     * 
     * @param sessionInfo The {@link SessionInfo} the treatmentAssignments are for.
     * @param customerInfo The {@link CustomerInfo} the treatmentAssignments are for.
     * @param newTreatments The {@link TreatmentAssignment} map that needs to be loaded into memory. Note
     *        that if the {@link SessionInfo} differs from the current session treatments the pushAll will
     *        be a no-op.
     */
    private void pushAll(SessionInfo sessionInfo, CustomerInfo customerInfo, Map<String, TreatmentAssignment> newTreatments)
        throws MobileWeblabException {
        boolean shouldSave = false;
        mReadWriteLock.writeLock().lock();
        try {
            // The session check and the push happen together under the write lock, so readers
            // never see a half-applied batch.
            shouldSave = !hasSessionFlip(sessionInfo);
            if (shouldSave) {
                mRepository.pushAll(newTreatments, customerInfo);
            }
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        // Saving takes only the read lock, so it blocks concurrent pushAll calls but not other
        // readers or saves.
        if (shouldSave) {
            mReadWriteLock.readLock().lock();
            try {
                mRepository.save();
            } finally {
                mReadWriteLock.readLock().unlock();
            }
        }
    }

    /**
     * Fetches the treatment assignments from the service and pushes them into the repository, repeating
     * the request if the set of weblabs changed meanwhile.
     */
    private boolean updateImpl() throws MobileWeblabException {
        if (TestUtils.isUnderTest()) {
            TestUtils.logDebugForAutomation(String.format(Locale.US,
                "updateImpl:start - parameters: directedId=%s, sessionId=%s, marketplaceId=%s ",
                this.getDirectedId(),
                this.getSession(),
                this.getMarketplace()));
        }
        Set<String> needRedeliveryTreatments = new HashSet();
        // Takes a snapshot of the session under the read lock; every request in the loop uses this
        // same session.
        mReadWriteLock.readLock().lock();
        SessionInfo mutableSessionInfo = mSessionInfo;
        mReadWriteLock.readLock().unlock();

        int statefulRequestCount = 0;
        do {
            // Counts the weblabs before each request; if the count changed by the time the
            // response is pushed, the loop requests again. Example: 3 weblabs at the start and 4
            // afterwards triggers a second request for all 4. Only the size is compared, so
            // swapping one name for another does not repeat.
            statefulRequestCount = mClientAttributes.getWeblabs().size();
            // A fresh CustomerInfo fixes the directed id for this request, so a setDirectedId
            // during the call does not alter what gets pushed.
            CustomerInfo customerInfo = new CustomerInfo(mCustomerInfo.getDirectedId());

            // make remote call
            MobileWeblabGetTreatmentAssignmentResponse treatmentAssignmentsResponse =
                mProxy.getTreatmentAssignments(mutableSessionInfo, customerInfo, mClientAttributes.getWeblabs()
                    .keySet());

            // push local
            pushAll(mutableSessionInfo,
                customerInfo,
                treatmentAssignmentsResponse
                    .getTreatmentAssignments());
        } while (statefulRequestCount != mClientAttributes.getWeblabs().size());
        if (TestUtils.isUnderTest()) {
            TestUtils.logDebugForAutomation("updateImpl:end");
        }
        // Any exception from the proxy or from pushAll propagates instead, and the caller sees it
        // through the returned Future.
        return true;
    }

    public String getSession() {
        return mSessionInfo.getSessionId();
    }

    public String getMarketplace() {
        return mSessionInfo.getMarketplaceId();
    }

    /**
     * Simple setter to change in directedId.
     */
    @Override
    public void setDirectedId(String directedId) {
        // Changes the shared CustomerInfo in place; the next updateImpl iteration uses the new id.
        mCustomerInfo.setDirectedId(directedId);
    }

    public String getDirectedId() {
        return mCustomerInfo.getDirectedId();
    }

    /**
     * Bridges cache-policy refresh requests to updateAsync, so they reuse any update already in
     * flight.
     */
    private class CacheListener implements ICacheRefresher {
        @Override
        public void refresh() {
            updateAsync();
        }
    }

    /**
     * Passed to the service proxy factory; it declares no methods of its own.
     */
    private class ServiceListener implements ITriggerRequestListener {
    }

    @Override
    public synchronized Future updateAsync() {
        // The method is synchronized, so checking for a running task and submitting a new one
        // happen together and cannot start two updates at once.
        if (mUpdateTask != null && !mUpdateTask.isDone()) {
            if (TestUtils.isUnderTest()) {
                TestUtils.logDebugForAutomation(String.format(Locale.US,
                    "updateAsync:already in flight - parameters: directedId=%s, sessionId=%s, marketplaceId=%s ",
                    this.getDirectedId(),
                    this.getSession(),
                    this.getMarketplace()));
            }
            return mUpdateTask;
        }
        if (TestUtils.isUnderTest()) {
            TestUtils.logDebugForAutomation(String.format(Locale.US,
                "updateAsync:enqueued - parameters: directedId=%s, sessionId=%s, marketplaceId=%s ",
                this.getDirectedId(),
                this.getSession(),
                this.getMarketplace()));
        }

        // Wrap the Runnable in a Callable so we can throw Exceptions.
        mUpdateTask = mExecutor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws MobileWeblabException {
                return updateImpl();
            }
        });

        return mUpdateTask;
    }
}
