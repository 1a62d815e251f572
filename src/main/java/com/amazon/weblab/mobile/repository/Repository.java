package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.cache.ICachePolicy;
import com.amazon.weblab.mobile.experimental.PlatformWeblabs;
import com.amazon.weblab.mobile.experimental.PlatformWeblabsGlobalState;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.utils.TestUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Holds treatments in memory, keyed by weblab name, and persists them through IStorage. Reads are
 * filtered through the cache policy.
 */
class Repository implements IRepository {
    private IStorage mStorage;
    private ICachePolicy mPolicy;
    private HashMap mTreatments;
    private String mApplicationVersion;
    private SessionInfo mSessionInfo;
    private String mWeblabClientIdentifier;
    private IRepository mFailsafeRepository;
    private CustomerInfo mLastSeenCustomerInfo;

    /**
     * Two modification dates closer than this are treated as the same allocation in
     * removeInconsistentAllocations.
     */
    private final long TEN_MIN_IN_MILLIS =
            TimeUnit.MILLISECONDS.convert(10L, TimeUnit.MINUTES);
    private final int TREATMENTS_CACHE_DURATION_IN_DAYS = 30;

    /**
     * Create a new repository with an associated cache policy and storage.
     *
     * @param policy policy for retrieving the info from the repository.
     * @param storage storage to use to persist data while the app is closed.
     */
    Repository(ICachePolicy policy, IStorage storage, String weblabClientIdentifier) {
        if (policy == null) {
            throw new IllegalArgumentException("policy can't be null");
        }
        if (storage == null) {
            throw new IllegalArgumentException("storage can't be null");
        }
        this.mPolicy = policy;
        this.mStorage = storage;
        this.mTreatments = new HashMap();
        this.mWeblabClientIdentifier = weblabClientIdentifier;

        // The customer info starts with a null id, so the first non-null customer passed to
        // pushAll counts as a change.
        this.mLastSeenCustomerInfo = new CustomerInfo(null);
    }

    /**
     * Clears all in-memory data from the repository.
     * This method does not clear the failsafe repository.
     */
    public void clear() {
        // Locking on mRestoreObject serializes clear with other holders of that lock. restore
        // takes it too.
        synchronized (mRestoreObject) {
            mApplicationVersion = null;
            mSessionInfo = null;
            mTreatments.clear();
            PlatformWeblabsGlobalState.clear();
        }
    }

    /**
     * Pushes all of the preferences into the repository.
     *
     * @param treatments Treatments to push into the repository.
     * @param customerInfo customer correlated to the received set of weblabs
     */
    public void pushAll(Map treatments, CustomerInfo customerInfo) {
        if (treatments == null) {
            throw new IllegalArgumentException("map can't be null");
        }
        //Storing the platform specific weblabs from the incoming treatments
        updatePlatformSpecificWeblabs(treatments);

        // A different customer clears the allocation-changed flags, so the ten-minute suppression
        // only applies within one customer.
        if (customerInfo != null && !mLastSeenCustomerInfo.equals(customerInfo)) {
            mLastSeenCustomerInfo.setDirectedId(customerInfo.getDirectedId());
            resetAllocationChangedFlags();
        }
        //Drops new treatments that are too close to a previously changed allocation
        removeInconsistentAllocations(treatments);

        for (Iterator iter = treatments.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry assignment = (Map.Entry) iter.next();
            String weblab = (String) assignment.getKey();
            TreatmentAssignment treatmentAssignment = (TreatmentAssignment) assignment.getValue();
            // An existing weblab keeps its original cache insertion time, so an update does not
            // extend its 30-day life.
            if (mTreatments.containsKey(weblab)) {
                TreatmentAssignment oldPreference = (TreatmentAssignment) mTreatments.get(weblab);
                treatmentAssignment.setKeepInCacheDateInMillis(
                        oldPreference.getKeepInCacheDateInMillis());
            }
            String key = (String) assignment.getKey();
            TreatmentAssignment value = (TreatmentAssignment) assignment.getValue();
            mTreatments.put(key, value);
        }
    }

    protected void updatePlatformSpecificWeblabs(Map treatments) {
        for (PlatformWeblabs platformWeblab : PlatformWeblabs.values()) {
            //Check if the treatments includes a specialized Weblab
            TreatmentAssignment result = (TreatmentAssignment) treatments.get(platformWeblab.getWeblabName());
            if (result != null) {
                //Updating the value returned by PlatformWeblabsGlobalState
                PlatformWeblabsGlobalState.setWeblabTreatment(platformWeblab, result);
            }
        }
    }

    protected void resetAllocationChangedFlags() {
        for (Iterator it = mTreatments.values().iterator(); it.hasNext();) {
            TreatmentAssignment treatmentAssignment = (TreatmentAssignment)it.next();
            treatmentAssignment.setAllocationChanged(false);
        }
    }

    /**
     * Analyses new treatments with a previous allocation date and removes entries with a Date Modified very close
     * to the other allocation.
     *
     * @param newTreatments new incoming treatments to store.
     */
    private void removeInconsistentAllocations(Map newTreatments) {
        for (Iterator it = newTreatments.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            TreatmentAssignment newAssignment = (TreatmentAssignment)entry.getValue();

            TreatmentAssignment oldAssignment = (TreatmentAssignment)mTreatments.get(entry.getKey());
            // Compares against the stored value before the flag on the old assignment is checked
            // below.
            newAssignment.setAllocationChanged(isAllocationChange(oldAssignment, newAssignment));

            // An entry is dropped only when the previous assignment was itself a change and the
            // new date falls within ten minutes of it. For example, dates 5 minutes apart are
            // dropped and 11 minutes apart are kept.
            if (oldAssignment != null && oldAssignment.isAllocationChanged()) {
                //If previous modified date is within a ten minute window of the current modified date, then they
                //should be the same allocation and we do not want to store this change. We remove the entry.

                long distance = oldAssignment.getDateModified() - newAssignment.getDateModified();
                if (Math.abs(distance) < TEN_MIN_IN_MILLIS) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Returns true if the new assignment is different from the previous one.
     *
     * @param oldAssignment old assignment
     * @param newAssignment new assignment
     * @return true or false.
     */
    private boolean isAllocationChange(TreatmentAssignment oldAssignment, TreatmentAssignment newAssignment) {
        if (oldAssignment != null && newAssignment != null) {
            return !oldAssignment.getTreatment().equals(newAssignment.getTreatment())
                    || !oldAssignment.getVersion().equals(newAssignment.getVersion());
        } else {
            return false;
        }
    }

    /**
     * Saves all of the stored assignments into the storage.
     *
     * @throws MobileWeblabException if cannot write into the storage.
     */
    @Override
    public void save() throws MobileWeblabException {
        // Saving needs an application version, session info and at least one treatment; otherwise
        // it is a programming error, not a storage error.
        if (mApplicationVersion == null || mApplicationVersion.isEmpty()) {
            throw new IllegalStateException("cannot save, the application version has not been set");
        }
        if (mSessionInfo == null) {
            throw new IllegalStateException("cannot save, the session info has not been set");
        }

        if (mTreatments.isEmpty()) {
            throw new IllegalStateException("cannot save, empty collection of weblabs");
        }

        HashMap treatmentAssignments = new HashMap(mTreatments);
        /*
        Copying mTreatments into a new StorageEntity, so filtering the entries to write does not remove them
        from the repository.
         */
        StorageEntity storageEntity = new StorageEntity(mApplicationVersion, new SessionInfo(mSessionInfo),
                treatmentAssignments);

        try {
            for (Iterator<TreatmentAssignment> iter = storageEntity.getTreatments().values().iterator()
                    ; iter.hasNext(); ) {
                TreatmentAssignment a = iter.next();
                // Zero means never stamped, so the first save records the current time as the
                // insertion time.
                if (a.getKeepInCacheDateInMillis() == 0L) {
                    a.setKeepInCacheDateInMillis(System.currentTimeMillis());
                }
            }
            // Filtering runs after stamping, so newly stamped entries are never seen as expired.
            filterAssignments(storageEntity.getTreatments());
            mStorage.writeBackup(storageEntity);
        } catch (IOException io) {
            throw new MobileWeblabException("An error ocurred while trying to write to storage", io);
        } catch (RuntimeException re) {
            throw new MobileWeblabException("An error ocurred while parsing the data before writing to storage", re);
        }
    }

    /**
     * Filters assignments that are already expired and those that are system defaults.
     * The given map is modified and returned.
     *
     * @param assignments assignments to be filtered.
     * @return filtered assignments.
     */
    private Map filterAssignments(Map assignments) {
        for (Iterator it = assignments.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            TreatmentAssignment assignment = (TreatmentAssignment)entry.getValue();

            boolean isDefaultVersion = assignment.getVersion().equals
                    ("com.amazon.weblab.mobile.version.Default");
            // The absolute difference also drops entries stamped more than 30 days in the future.
            // For example, 31 days either way is removed.
            long difference = Math.abs(assignment.getKeepInCacheDateInMillis() - System.currentTimeMillis());
            boolean isExpired = difference
                    > TimeUnit.MILLISECONDS.convert(TREATMENTS_CACHE_DURATION_IN_DAYS, TimeUnit.DAYS);

            if (isDefaultVersion || isExpired) {
                //Removing entry
                it.remove();
            }
        }

        return assignments;
    }

    Object mRestoreObject = new Object();

    /**
     * Restores the content that was previously stored into the storage.
     * Adds the information into memory cache.
     *
     * @throws MobileWeblabException if cannot read from the storage.
     */
    @Override
    public void restore() throws MobileWeblabException {
        synchronized (mRestoreObject) {
        try {
            StorageEntity entity = mStorage.readBackup();
            Map loadedAssignments = entity.getTreatments();
            TestUtils.logDebugForAutomation("Loaded " + loadedAssignments.size() +
                    " assignments from the disk.");
            //Updating the platform specific weblabs with the values of the backup just loaded
            updatePlatformSpecificWeblabs(loadedAssignments);
            mApplicationVersion = entity.getApplicationVersion();
            mSessionInfo = entity.getSessionInfo();
            mTreatments.putAll(entity.getTreatments());
        } catch (IOException io) {
            throw new MobileWeblabException("An error occurred while trying to read from", io);
        } catch (RuntimeException re) {
            throw new MobileWeblabException("An error occurred while parsing the data from the storage", re);
        }
        }
    }

    /**
     * Obtain the specified TreatmentAssignment from the repository cache.
     *
     * @param weblab name of the weblab in the repository.
     * @return a TreatmentAssignment constructed from the cache.
     * @exception IllegalStateException when the entry does not exist
     */
    @Override
    public final TreatmentAssignment getTreatmentAssignment(String weblab) {
        TreatmentAssignment result = (TreatmentAssignment) mTreatments.get(weblab);
        if (result == null) {
            throw new IllegalStateException("Weblab " + weblab + " does not exist");
        }

        // The policy is applied on every read, to the stored object itself.
        mPolicy.applyPolicy(result);

        return result;
    }

    /**
     * Sets the session information which will be stored if the save() method is invoked
     *
     * @param sessionInfo containing the marketplace and session id used in the last weblab analysis
     *
     * @exception IllegalArgumentException when source object is null
     */
    @Override
    public void setSessionInfo(SessionInfo sessionInfo) {
        if (sessionInfo == null) {
            throw new IllegalArgumentException("info can't be null");
        }
        mSessionInfo = sessionInfo;
    }

    /**
     * Determines if the repository has a given weblab
     *
     * @param weblabName weblab to search
     * @return true if exists, false otherwise.
     */
    @Override
    public boolean containsValidatedWeblab(String weblabName) {
        return mTreatments.containsKey(weblabName);
    }

    /**
     * Configures the application version which will be register in the storage
     *
     * @param applicationVersion Major and minor application version
     *
     * @exception IllegalArgumentException when source object is empty or null
     */
    @Override
    public void setApplicationVersion(String applicationVersion) {
        if (applicationVersion == null || applicationVersion.isEmpty()) {
            throw new IllegalArgumentException("applicationVersion can't be null nor empty");
        }
        mApplicationVersion = applicationVersion;
    }

    /**
     * Checks if there's a backup file.
     *
     * @return true if there is a backup, false otherwise.
     */
    @Override
    public boolean hasBackup() {
        return mStorage.hasBackup();
    }

    /**
     * Retrieves the failsafe repository associated with this repository.
     *
     * @return the failsafe repository associated or null.
     */
    @Override
    public IRepository getFailsafeRepository() {
        return mFailsafeRepository;
    }

    /**
     * Retrieve the session info in the storage
     *
     * @return SessionInfo or null.
     */
    @Override
    public SessionInfo getSessionInfo() {
        return mSessionInfo;
    }

    /**
     * Associates a failsafe repository to this default repository.
     *
     * @param failsafeRepository the failsafe repository for this repository.
     */
    public void setFailsafeRepository(IRepository failsafeRepository) {
        this.mFailsafeRepository = failsafeRepository;
    }
}
