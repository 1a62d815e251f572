package com.amazon.weblab.mobile.settings;

import com.amazon.weblab.mobile.TooManyRegisteredWeblabsException;
import com.amazon.weblab.mobile.experimental.PlatformWeblabs;
import com.amazon.weblab.mobile.service.MobileWeblabDomain;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * <p>This class is not for public use!</p>
 * Immutable container of client metadata which is required by Mobile Weblab to perform the treatment evaluation.
 *
 * Every client is required to provide metadata it want to expose during the construction time.
 */
public final class MobileWeblabClientAttributes implements IMobileWeblabClientAttributes {
    
    private static final Pattern VERSION_REGEX_PATTERN = Pattern.compile("^(\\d+\\.)*\\d+$");
    
    private String mAppName;
    private String mAppVersion;
    
    /**
     * Values are copied from the map the constructor receives; no reference to the
     * original map is kept.
     */
    private final Map mClientAttr = new HashMap();
    private String mIdentifier;
    private MobileWeblabOS mOsName;
    private String mOsVersion;
    private MobileWeblabDomain mWeblabDomain;
    /**
     * Map of registered weblabs
     */
    private final Map mWeblabs = new ConcurrentHashMap();
    
    /**
     * The number of registered names that match a PlatformWeblabs entry; each one raises the 3000
     * cap by one, so platform weblabs do not use up client slots.
     */
    private int mPlatformWeblabsCount = 0;
    
    /**
     * Initializes a new instance of {@link MobileWeblabClientAttributes} class
     * 
     * @param 	identifier		The unique identifier of the call required to correalate metrics and differentiate between unique calls
     * @param	appName			The name of the application
     * @param	appVersion		The version of the application
     * @param	osName			The name of the  operating system that the application is running on
     * @param	osVersion		The version of the operating system that the application is running on
     * @param	weblabDomain	The domain of the consumer
     * 
     * @throws 	IllegalArgumentException 	If
     * 	<ul>
     * 	<li><tt>identifier</tt>, <tt>appName</tt>, <tt>appVersion</tt>, <tt>osName</tt> or <tt>osVersion</tt> is <tt>null</tt>
     * 	<li><tt>identifier</tt>, <tt>appName</tt>, <tt>appVersion</tt> or <tt>osVersion</tt> is empty, or a version has invalid format
     * 	</ul>
     */
    public MobileWeblabClientAttributes(String identifier, String appName, String appVersion, MobileWeblabOS osName,
            String osVersion, MobileWeblabDomain weblabDomain) {
        // The checks run in this order, so when several arguments are bad, the exception reports
        // the first failing one, starting with appVersion. The domain is stored without a null
        // check.
        this.setApplicationVersion(appVersion);
        this.setApplicationName(appName);
        this.setOSName(osName);
        this.setOSVersion(osVersion);
        this.setIdentifier(identifier);
        this.mWeblabDomain = weblabDomain;
    }
    
    /**
     * Initializes a new instance of {@link MobileWeblabClientAttributes} class
     * 
     * @param 	identifier		The unique identifier of the call required to correalate metrics and differentiate between unique calls
     * @param	appName			The name of the application
     * @param	appVersion		The version of the application
     * @param	osName			The name of the  operating system that the application is running on
     * @param	osVersion		The version of the operating system that the application is running on
     * @param	clientAttr		The custom client attributes
     * @param	weblabDomain	The domain of the consumer
     * @param	weblabs			The weblabs to be cached
     * 
     * @throws 	IllegalArgumentException 	If
     * 	<ul>
     * 	<li><tt>identifier</tt>, <tt>appName</tt>, <tt>appVersion</tt>, <tt>osName</tt>, <tt>osVersion</tt> or a weblab name 
     * 	or value is <tt>null</tt>
     * 	<li>a weblab name or value, <tt>identifier</tt>, <tt>appName</tt>, <tt>appVersion</tt> or <tt>osVersion</tt> is empty, or a version has invalid format
     * 	</ul>
     * 	
     * @throws TooManyRegisteredWeblabsException If number of weblabs that Mobile Weblab needs to calculate in offline mode hits a limit
     */
    public MobileWeblabClientAttributes(String identifier, String appName, String appVersion, MobileWeblabOS osName, String osVersion,
            Map clientAttr, MobileWeblabDomain weblabDomain, Map weblabs) {
        this(identifier, appName, appVersion, osName, osVersion, weblabDomain);
        // Client attributes are copied before any weblab is added, so a
        // TooManyRegisteredWeblabsException thrown partway through leaves no instance behind.
        this.mClientAttr.putAll(clientAttr);
        
			// Each entry goes through addWeblab, so keys and values must be Strings, and every
			// entry is checked for null, empty and the cap, as a single add would be.
			for (Object o : weblabs.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				this.addWeblab((String) e.getKey(), (String) e.getValue());
			}
    }
    
    /**
     * Copy constructor that additionally registers the given platform weblabs with their default treatments.
     * 
     * @param		clientAttr		A instance to copy from
     * @param		weblabs			The platform weblabs to add
     */
    public MobileWeblabClientAttributes(MobileWeblabClientAttributes clientAttr,  PlatformWeblabs[] weblabs) {
        this(clientAttr);
        for (PlatformWeblabs wl : weblabs) {
			// A platform weblab already present in the copied map only has its treatment replaced;
			// it is not counted again.
			addWeblab(wl.getWeblabName(), wl.getDefaultTreatment());
		}
    }
    
    /**
     * Copy constructor.
     * 
     * @param		attr		A instance to copy from
     */
    public MobileWeblabClientAttributes(MobileWeblabClientAttributes attr) {
        this(attr.mIdentifier, attr.mAppName, attr.mAppVersion, attr.mOsName, attr.mOsVersion, attr.getDomain());
        // The count is copied together with the map, so the cap seen by later adds stays the same
        // as in the source instance.
        this.mWeblabs.putAll(attr.mWeblabs);
        this.mClientAttr.putAll(attr.mClientAttr);
        mPlatformWeblabsCount = attr.mPlatformWeblabsCount;
    }
    
    /**
     * Validates a version. The version is in the form of <tt>w.x.y.z</tt>
     * 
     * @param 	version The version to be validated.
     * 
     * @return True if the supplied version mets the format of <tt>w.x.y.z</tt>; otherwise false.
     */
    private boolean validateVersion(String version) {
        return VERSION_REGEX_PATTERN.matcher(version).matches();
    }
    
    /**
     * Sets the <tt>identifier</tt> property
     * 
     * @param 	value The unique identifier
     * 
     * @throws IllegalArgumentException If <tt>value</tt> is <tt>null</tt> or empty.
     */
    private void setIdentifier(String value) {
        if (value == null) {
            throw new IllegalArgumentException("identifier cannot be null");
        }

        if (value.isEmpty()) {
            throw new IllegalArgumentException("identifier cannot be empty");
        }
        
        mIdentifier = value;
    }
    
    /**
     * Sets the <tt>appVersion</tt> property and validates that value is in the form of <tt>w.x.y.z</tt>
     * 
     * @param 	value The application version
     * 
     * @throws IllegalArgumentException 
     * 	<ul>
     * 	<li>If <tt>value</tt> is <tt>null</tt> or empty
     *	<li>If <tt>value</tt> is not in the form of <tt>w.x.y.z</tt>
     * 	</ul>
     */
    private void setApplicationVersion(String value) {
        if (value == null) {
            throw new IllegalArgumentException("appVersion cannot be null");
        }

        if (value.isEmpty()) {
            throw new IllegalArgumentException("appVersion cannot be empty");
        }
        
        if (!validateVersion(value)) {
            throw new IllegalArgumentException("appVersion must be in the form of w.x.y.z");
        }
        
        mAppVersion = value;
        
    }
    
    /**
     * Sets the <tt>appName</tt> property
     * 
     * @param 	value The name of the application
     * 
     * @throws IllegalArgumentException If <tt>value</tt> is <tt>null</tt> or empty
     */
    private void setApplicationName(String value) {
        if (value == null) {
            throw new IllegalArgumentException("appName cannot be null");
        }

        if (value.isEmpty()) {
            throw new IllegalArgumentException("appName cannot be empty");
        }
        
        mAppName = value;
    }
    
    private void setOSVersion(String value) {
        if (value == null) {
            throw new IllegalArgumentException("osVersion cannot be null");
        }

        if (value.isEmpty()) {
            throw new IllegalArgumentException("osVersion cannot be empty");
        }
        
        if (!validateVersion(value)) {
            throw new IllegalArgumentException("osVersion must be in the form of w.x.y.z");
        }
        
        mOsVersion = value;
    }

    private void setOSName(MobileWeblabOS name) {
        if (name == null) {
            throw new IllegalArgumentException("osName cannot be null");
        }
        
        mOsName = name;
    }

    /**
     * Adds the supplied weblab and it's <tt>value</tt> to the local cache
     * 
     * @param 	name The weblab name.
     * @param 	value The default treatment value.
     * 
     * @throws IllegalArgumentException If <tt>name</tt> or <tt>value</tt> is <tt>null</tt> or empty.
     * @throws TooManyRegisteredWeblabsException If number of weblabs that Mobile Weblab needs to calculate in offline mode hits a limit
     */
    public void addWeblab(String name, String value) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");
        }

        if (name.isEmpty()) {
            throw new IllegalArgumentException("name cannot be empty");
        }

        if (value == null) {
            throw new IllegalArgumentException("value cannot be null");
        }

        if (value.isEmpty()) {
            throw new IllegalArgumentException("value cannot be empty");
        }
        
       // Replacing an existing name never changes the size, so it skips the lock and the cap
       // check.
       if(this.mWeblabs.containsKey(name)) {

    	   this.mWeblabs.put(name, value);
           
    	}else {
    		
    		// The count, the size check and the put must happen as one step under this lock;
    		// otherwise two threads adding new names at once could both pass the check and go over
    		// the cap.
    		synchronized(this) {
    			
    			if (this.mWeblabs.containsKey(name)) {
    				this.mWeblabs.put(name, value);
    				return;
    			}
    			
    			// The count is raised before the check, so a new platform weblab can still be
    			// added when exactly 3000 + previous-count entries are present.
    			if (isPlatformWeblab(name)) {
    				this.mPlatformWeblabsCount++;
    			}
    			
            	// With no platform weblabs the cap is 3000, so the add that would make the map
            	// hold 3001 entries throws.
            	int maximumNumberOfWeblabs = 3000 + this.mPlatformWeblabsCount;
            	
                if (this.mWeblabs.size() >= maximumNumberOfWeblabs) {
                    // The message always says 3000, even when platform weblabs have raised the
                    // real cap.
                    throw new TooManyRegisteredWeblabsException("Maximum number of weblabs has been reached at 3000. No aditional weblabs can be added");
                }
                
    			this.mWeblabs.put(name, value);
            }
    	}
    }
    
    private boolean isPlatformWeblab(String weblabName) {

    	// A linear scan over every PlatformWeblabs value, done once for each new name added.
    	for(PlatformWeblabs weblab :  PlatformWeblabs.values()) {
    		if (weblab.getWeblabName().equals(weblabName)) {
    			return true;
    		}
    	}
    	
    	return false;
    }
    
    /**
     * The view reflects the internal map, which is not a copy; callers cannot change it through
     * this view.
     */
    public Map getClientAttributes() {
    	/**
    	* We should be immutable.
    	*/
        return Collections.unmodifiableMap(mClientAttr);
    }

    /**
     * The view is backed by a ConcurrentHashMap, so it can be read while another thread calls
     * addWeblab and will show those adds.
     */
    public Map<String, String> getWeblabs() {
	    /**
	    * We should be immutable.
	    */
	    return Collections.unmodifiableMap(mWeblabs);
	}

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mAppName == null) ? 0 : mAppName.hashCode());
        result = prime * result + ((mAppVersion == null) ? 0 : mAppVersion.hashCode());
        result = prime * result + ((mClientAttr == null) ? 0 : mClientAttr.hashCode());
        result = prime * result + ((mIdentifier == null) ? 0 : mIdentifier.hashCode());
        result = prime * result + ((mOsName == null) ? 0 : mOsName.hashCode());
        result = prime * result + ((mOsVersion == null) ? 0 : mOsVersion.hashCode());
        result = prime * result + ((mWeblabs == null) ? 0 : mWeblabs.hashCode());
        result = prime * result + mPlatformWeblabsCount;
        // A null domain, which the constructor accepts, hashes as 0.
        result = prime * result + ((mWeblabDomain == null) ? 0 : mWeblabDomain.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MobileWeblabClientAttributes)) {
            return false;
        }
        MobileWeblabClientAttributes obj = (MobileWeblabClientAttributes)o;
        // Domains are compared by identity; all other fields use equals, which works because the
        // constructors never leave them null.
        return (obj.mAppName.equals(mAppName) && obj.mAppVersion.equals(mAppVersion)
                && obj.mClientAttr.equals(mClientAttr) && obj.mIdentifier.equals(mIdentifier)
                && obj.mOsName.equals(mOsName) && obj.mOsVersion.equals(mOsVersion) 
                && obj.mWeblabs.equals(mWeblabs) && obj.mPlatformWeblabsCount == mPlatformWeblabsCount && obj.mWeblabDomain == mWeblabDomain);
    }

	public String getApplicationName() {
		return mAppName;
	}

	public String getApplicationVersion() {
		return mAppVersion;
	}

	public MobileWeblabDomain getDomain() {
		return mWeblabDomain;
	}

	public String getIdentifier() {
		return mIdentifier;
	}

	public MobileWeblabOS getOSName() {
		return mOsName;
	}

	public String getOSVersion() {
		return mOsVersion;
	}
}
