/*
 * Describes the current user: a tri-state account status, the user's IDs and URIs, and a settable
 * social-link flag. Implementations may return real account data or, as the impersonating variant
 * does, values chosen by a developer. Callers check isImpersonating before using calls such as
 * getAmazonDirectId that the impersonating variant does not serve.
 */
package com.selvivo.kindle.application;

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
    public AuthenticationState getAuthenticationState();

	/**
	 * @return true if the app runs as a user other than the registered one.
	 */
	public boolean isImpersonating();

	/** @return true if the device is registered. */
	@Deprecated
	public boolean isDeviceRegistered();
	
	/**
	 * @return true if Amazon is connected.
	 */
	public boolean isAmazonRegistered();

	/**
	 * Allows for the manual setting of the user IDs.
	 * 
	 * @param amazonUserUri
	 * @param goodreadsUserUri
	 */
	public void setUserUris(String amazonUserUri, String goodreadsUserUri);

	/**
	 * @return the Amazon directedId or null if not available.
	 */
	public String getAmazonDirectId();

	public String getDirectedID();

	/**
	 * @return the URI for the Amazon directedId or null if not available.
	 */
	public String getAmazonUserUri();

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
	public boolean isFacebookConnected();

	public void setFacebookConnected(boolean isConnected);
	
}
