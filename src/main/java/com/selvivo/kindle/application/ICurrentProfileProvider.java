/*
 * Describes the current user: a tri-state account status, the user's IDs and URIs, and a settable
 * social-link flag. Implementations may return real account data or, as the impersonating variant
 * does, values chosen by a developer. Callers check isImpersonating before using calls such as
 * getAmazonDirectId that the impersonating variant does not serve.
 */
package com.selvivo.kindle.application;

import androidx.lifecycle.LiveData;

import com.amazon.kindle.grok.CustomerUri;
import com.amazon.kindle.grok.Profile;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.platform.LoadingKcaService;

/**
 * Interface for application entrypoints requiring user and client data.
 *
 */
public interface ICurrentProfileProvider {
    /**
     * Pairs a registered flag with a nullable linked flag. Null in REGISTERED_LINK_UNKNOWN means
     * the link is not yet determined, and UNREGISTERED is the only state whose registered flag is
     * false.
     */
    public enum AuthenticationState {

		UNREGISTERED(false, false),
		REGISTERED_LINK_UNKNOWN(true, null),
		REGISTERED_UNLINKED(true, false),
		REGISTERED_LINKED(true, true);

		private boolean isAmazonRegistered;
		private Boolean isGoodreadsConnected;

		private AuthenticationState(boolean isAmazonRegistered, Boolean isGoodreadsConnected) {
			this.isAmazonRegistered = isAmazonRegistered;
			this.isGoodreadsConnected = isGoodreadsConnected;
		}
		
		public boolean isAmazonRegistered() {
			return isAmazonRegistered;
		}
		
		/**
		 * May return null, so unboxing the result directly throws. Compare against null first, as
		 * isGoodreadsConnected in the impersonating provider does.
		 */
		public Boolean getGoodreadsConnected() {
			return isGoodreadsConnected;
		}
	}

    /**
     * Get the current authentication state of the account.
     */
    default AuthenticationState getAuthenticationState() {
        return !isRegistered() ? AuthenticationState.UNREGISTERED : isGoodreadsConnected()
                ? AuthenticationState.REGISTERED_LINKED : AuthenticationState.REGISTERED_UNLINKED;
    }

	/**
	 * @return true if the app runs as a user other than the registered one.
	 */
	public boolean isImpersonating();

	/** @return true if the device is registered. */
	@Deprecated
	default boolean isDeviceRegistered() { return isRegistered(); }
	
	/**
	 * @return true if Amazon is connected.
	 */
	default boolean isAmazonRegistered() { return isRegistered(); }

	/**
	 * Allows for the manual setting of the user IDs.
	 * 
	 * @param amazonUserUri
	 * @param goodreadsUserUri
	 */
	default void setUserUris(String amazonUserUri, String goodreadsUserUri) {
		setCustomerUri(new CustomerUri() {
			public String getAmazonUri() { return amazonUserUri; }
			public String getGoodreadsUri() { return goodreadsUserUri; }
		});
	}

	/**
	 * @return the Amazon directedId or null if not available.
	 */
	default String getAmazonDirectId() { return getDirectedID(); }

	public String getDirectedID();

	/**
	 * @return the URI for the Amazon directedId or null if not available.
	 */
	default String getAmazonUserUri() { return getCustomerUri() == null ? null : getCustomerUri().getAmazonUri(); }

	/**
	 * @return the Amazon user ID or null if not available.
	 */
	public String getAmazonUserId();

	/**
	 * Determines whether this is a linked goodreads account or not.
	 * 
	 * @return boolean value indicating whether this account is linked
	 */
	public boolean isGoodreadsConnected();

	/**
	 * @return the URI for the Goodreads user ID or null if not available.
	 */
	public String getGoodreadsUserUri();

	/**
	 * @return the user's Goodreads ID or null if not available.
	 */
	public String getGoodreadsUserId();

	/**
	 * @return true if the user has associated their Facebook account with
	 *         Goodreads.
	 */
	// The newer profile keeps no Facebook link; only the impersonating provider holds one.
	default boolean isFacebookConnected() { return false; }

	default void setFacebookConnected(boolean isConnected) { }

	// The newer members: the linked profile (kept as LiveData) and how the user signed in.
	boolean isRegistered();
	LoginMethod getLoginMethod();
	boolean isLoggedInWithGoodreadsOAuth();
	boolean usesGoodreadsMap();
	CustomerUri getCustomerUri();
	void setCustomerUri(CustomerUri customerUri);
	Profile getUserProfile();
	void setProfile(Profile profile);
	LiveData<Profile> getLiveDataUserProfile();
	String getProfileId();
	String getLibraryId();
	boolean isAmazonConnected();
	String getGoodreadsAuthorUri();
	boolean isFirstPersonProfile(String profileUri);
	boolean isAuthorProfile();
	boolean isProfileUrlMatching(String url);
	void clearLoginState();
	void refreshProfile(LoadingKcaService pageKcaService, String sectionName);
	KcaSingleTask fetchProfile(LoadingKcaService pageKcaService, FetchProfileHandler fetchHandler, String sectionName);
	KcaSingleTask fetchCustomerUri(LoadingKcaService pageKcaService, FetchProfileLinkHandler fetchHandler, String sectionName);
	
}
