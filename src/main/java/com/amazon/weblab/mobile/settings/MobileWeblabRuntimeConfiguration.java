package com.amazon.weblab.mobile.settings;

import com.amazon.weblab.mobile.repository.RepositoryType;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Controls the configuration of runtime behaviour of Mobile Weblab. 
 */
public final class MobileWeblabRuntimeConfiguration implements IMobileWeblabRuntimeConfiguration, ICacheConfiguration {
	
	/**
	 * The default time to live of the in memory cache
	 */
	private static final Interval DEFAULT_TTL = new Interval(1440, TimeUnit.MINUTES);
	
	/**
	 * The default caching policy
	 */
	private static final MobileWeblabCachePolicyType DEFAULT_CACHE_POLICY = MobileWeblabCachePolicyType.AUTO;
	
	/**
	 * The default repo type
	 */
	private static final RepositoryType DEFAULT_REPOSITORY_TYPE = RepositoryType.FILE;
	
	/**
	 * The default ms endpoint
	 */
	private static final MobileWeblabServiceEndpoint DEFAULT_ENDPOINT = MobileWeblabServiceEndpoint.PROD;
 
    private int mMaxDegree;
    private int mRetries;
    private Interval mTtl;
    private MobileWeblabCachePolicyType mUpdatePolicy;
    private MobileWeblabServiceEndpoint mEndpoint;
    private String mDirectory;
    private boolean mCleanUpAtInit;
    private boolean mUpdateAtInit;
    private RepositoryType mRepositoryType;
    
    /**
     * Initializes a new instance of {@link MobileWeblabRuntimeConfiguration} class that maintains the number of settings required 
     * by Mobile Weblab client at runtime.
     */
    public MobileWeblabRuntimeConfiguration(String directory) {
        // The defaults are a TTL of 1440 minutes (one day), 1 retry, parallelism 4, the AUTO
        // policy, the PROD endpoint, clean-up at init off, update at init on, and a FILE
        // repository.
        this(DEFAULT_TTL, 1, 4, DEFAULT_CACHE_POLICY, DEFAULT_ENDPOINT, false, true, DEFAULT_REPOSITORY_TYPE, directory);
    }
    
    
    /**
     * Initializes a new instance of {@link MobileWeblabRuntimeConfiguration} class.
     * 
     * @param ttl The in-memory cache time-to-live interval.
     * @param retries The retry policy configuration.
     * @param maxDegree The number of concurrent connections on your device to mobile weblab service that handle evaluations.
     * @param cachePolicyType The mobile weblab cache policy type.
     * @param endpoint The mobile weblab service endpoint.
     * @param cleanUpAtInit Whether outdated cached treatments are deleted at initialization time.
     * @param updateAtInit Whether an update request is triggered on client initialization.
     * @param repositoryType The type of repository client uses for local storage.
     * @param directory The private directory used by the Weblab SDK to store its configuration files.
     */
    private MobileWeblabRuntimeConfiguration(Interval ttl, int retries, int maxDegree, MobileWeblabCachePolicyType cachePolicyType, 
    		MobileWeblabServiceEndpoint endpoint, boolean cleanUpAtInit,boolean updateAtInit, 
    		RepositoryType repositoryType, String directory) {
    	
    	// This constructor does not run the range checks of the setters on retries and
    	// parallelism; only the directory is validated.
    	mTtl = ttl;
    	mRetries = retries;
    	mMaxDegree = maxDegree;
    	mUpdatePolicy = cachePolicyType;
    	mEndpoint  = endpoint;
    	mCleanUpAtInit = cleanUpAtInit;
    	mUpdateAtInit = updateAtInit;
    	mRepositoryType = repositoryType;
    	// Checking the directory reads the file system on every construction, copies included, so
    	// a directory that has been removed makes even a copy throw.
    	setDirectory(directory);
    }
    
    /**
     * Copy constructor.
     * 
     * @param 		cfg		The instance to copy from
     */
    public MobileWeblabRuntimeConfiguration(MobileWeblabRuntimeConfiguration cfg) {
        // The TTL instance is shared, not copied, between the original and the copy.
        this(cfg.mTtl, cfg.mRetries, cfg.mMaxDegree, cfg.mUpdatePolicy, cfg.mEndpoint,
                cfg.mCleanUpAtInit, cfg.mUpdateAtInit, cfg.getRepositoryType(), cfg.mDirectory);
    }
    
    /**
     * Set number of attempts that Mobile Weblab should issue before giving up on connecting.
     * 
     * @throws 	IllegalArgumentException	If <tt>retries</tt> is greater than 10 or less than 0
     */
    public void setNetworkRetries(int retries) {
    	
        if (retries < 0) {
            throw new IllegalArgumentException("networkRetries must be greater than or equal to 0");
        }
        
        if (retries > 10) {
            throw new IllegalArgumentException("networkRetries can't be greater than 10");
        }

        mRetries = retries;
    }
    
    /**
     * Set the max degree of parallelism.
     * 
     * @throws 	IllegalArgumentException	If <tt>max</tt> is greater than 10 or less than 1
     */
    public void setMaxDegreeOfParallelism(int max) {
        if (max > 10) {
            throw new IllegalArgumentException("max degree can't be greater than 10");
        }
        if (max < 1) {
            throw new IllegalArgumentException("max must be greater than 0");
        }
        mMaxDegree = max;
    }

        
    /**
     * Sets a common directory used by the Weblab SDK to store its configuration files.
     * Make sure that the application has both, write and read permissions.
     * 
     * @param directory The directory path
     * 
     * @throws IllegalArgumentException If directory is <tt>null</tt>, empty, dosen't exist, isn't a 
     * 	directory, or app dosen't have both read and write access.
     */
    public void setDirectory(String directory) {
    	
        if (directory == null || directory.isEmpty()) {
            throw new IllegalArgumentException("directory cannot be null or empty");
        }
        
        File dir = new File(directory);
        
        if (!dir.exists()) {
            throw new IllegalArgumentException(directory + " doesn't exist");
        }
        
        if (!dir.isDirectory()) {
            throw new IllegalArgumentException(directory + " is not a directory");
        }
        
        // The read and write permissions are checked only now; losing them later is not detected
        // here.
        if (! dir.canRead() || ! dir.canWrite()) {
        	throw new IllegalArgumentException("Application needs read and write access to " 
        			+ directory);
        }

        mDirectory = directory;
    }
    
    /**
     * Sets the mobile weblab service endpoint.
     * 
     * @param	endpoint	The mobile weblab service endpoint
     * 
     * @throws 	IllegalArgumentException		If <tt>endpoint</tt> is null.
     */
    public void setEndpoint(MobileWeblabServiceEndpoint endpoint) {
        if (endpoint == null) {
            throw new IllegalArgumentException("endpoint cannot be null.");
        }
        
        mEndpoint = endpoint;
    }

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((mCleanUpAtInit) ? 1231 : 1237);
		result = prime * result
				+ ((mDirectory == null) ? 0 : mDirectory.hashCode());
		result = prime * result
				+ ((mEndpoint == null) ? 0 : mEndpoint.hashCode());
		// The repository type is left out of the hash but is part of equals. This keeps the hash
		// consistent, since objects that are equal still hash the same.
		result = prime * result + mMaxDegree;
		result = prime * result + mRetries;
		result = prime * result + ((mTtl == null) ? 0 : mTtl.hashCode());
		result = prime * result + ((mUpdateAtInit) ? 1231 : 1237);
		result = prime * result
				+ ((mUpdatePolicy == null) ? 0 : mUpdatePolicy.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		if (!(o instanceof MobileWeblabRuntimeConfiguration)) {
			return false;
		}

		MobileWeblabRuntimeConfiguration obj = (MobileWeblabRuntimeConfiguration) o;
		// None of these fields is null after construction, so equals can call methods on them
		// without null checks.
		return (obj.mDirectory.equals(mDirectory)
				&& obj.mEndpoint.equals(mEndpoint)
				&& obj.mMaxDegree == mMaxDegree
				&& obj.mRetries == mRetries
				&& obj.mTtl.equals(mTtl) 
				&& obj.mUpdatePolicy.equals(mUpdatePolicy)
				&& obj.mCleanUpAtInit == mCleanUpAtInit
				&& obj.mUpdateAtInit == mUpdateAtInit
				&& obj.mRepositoryType == mRepositoryType);
	}


	public MobileWeblabCachePolicyType getCachePolicy() {
		return mUpdatePolicy;
	}


	public String getDirectory() {
		return mDirectory;
	}


	public MobileWeblabServiceEndpoint getEndpoint() {
		return mEndpoint;
	}


	public int getMaxDegreeOfParallelism() {
		return mMaxDegree;
	}


	public int getNetworkRetries() {
		return mRetries;
	}


	public Interval getTtl() {
		return mTtl;
	}


	public boolean isCleanUpAtInitEnabled() {
		return mCleanUpAtInit;
	}


	public boolean isUpdateAtInitEnabled() {
		return mUpdateAtInit;
	}

	/**
	 * Sets whether outdated treatments cached in the storage are deleted during client's initialization time.
	 * 
	 * @param cleanUpAtInit Has an impact on client behaviour at initialization time.
	 */
	public void setCleanUpAtInitEnabled(boolean cleanUpAtInit) {
		
		mCleanUpAtInit = cleanUpAtInit;
	}

	/**
	 * Sets whether self-updating capability is enabled.
	 * 
	 * Self-updating capability essentially triggers an update request on client initialization.
     * 
	 * @param updateAtInit Control self-update capability at client initialization time.
	 */
	public void setUpdateAtInitEnabled(boolean updateAtInit) {
		mUpdateAtInit = updateAtInit;
	}


	@Override
	public RepositoryType getRepositoryType() {
		return mRepositoryType;
	}
}
