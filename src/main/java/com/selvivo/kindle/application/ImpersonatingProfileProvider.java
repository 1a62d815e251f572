/*
 * Acts as the profile for a developer-chosen user. It starts in REGISTERED_LINK_UNKNOWN holding
 * only an ID; setUserUris later fills in both URIs, reparses both IDs and settles the state as
 * linked or unlinked. Registration and impersonation checks always answer true, and the directed
 * ID is never available.
 */
package com.selvivo.kindle.application;

import com.amazon.kindle.grok.GrokResourceUtils;

/**
 * Provides the ICurrentProfileProvider interface for when you want to run the
 * app as someone other than the registered device owner.
 * 
 */
public class ImpersonatingProfileProvider implements ICurrentProfileProvider {

	/**
	 * Never null here, because the constructor and setUserUris only assign enum constants.
	 */
	private ICurrentProfileProvider.AuthenticationState authenticationState;
	private String amazonUserId;
	private String amazonUserUri;
	private String goodreadsUserId;
	private String goodreadsUserUri;
	/**
	 * Stays false until setFacebookConnected is called.
	 */
	private boolean isFacebookConnected;

	/**
	 * Constructor of {@linkplain ImpersonatingProfileProvider}
	 * 
	 * @param sampleAmazonUserId dev-supplied Amazon user ID
	 */
	public ImpersonatingProfileProvider(final String sampleAmazonUserId) {
		this.amazonUserId = sampleAmazonUserId;
		this.authenticationState = ICurrentProfileProvider.AuthenticationState.REGISTERED_LINK_UNKNOWN;
	}

    @Override
    public AuthenticationState getAuthenticationState() {
        return authenticationState;
    }

	/**
	 * @see com.selvivo.kindle.application.ICurrentProfileProvider#
	 *      isImpersonating()
	 */
	@Override
	public boolean isImpersonating() {
		return true;
	}

	/**
	 * @see com.selvivo.kindle.application.ICurrentProfileProvider#
	 *      isGoodreadsConnected()
	 */
	@Override
	public boolean isGoodreadsConnected() {
		// The null check makes REGISTERED_LINK_UNKNOWN read as not connected instead of failing on
		// unboxing.
		return authenticationState.getGoodreadsConnected() != null && authenticationState.getGoodreadsConnected();
	}

	/**
	 * @see com.selvivo.kindle.application.ICurrentProfileProvider#
	 *      isDeviceRegistered()
	 */
	@Override
	@Deprecated
	public boolean isDeviceRegistered() {
		return true;
	}

	/**
	 * Impersonate Amazon as registered.
	 * 
	 * @see com.selvivo.kindle.application.ICurrentProfileProvider#
	 *      isAmazonRegistered()
	 */
	@Override
	public boolean isAmazonRegistered() {
		return true;
	}

	/**
	 * @see com.selvivo.kindle.application.ICurrentProfileProvider#
	 *      setUserUris
	 */
	@Override
	public void setUserUris(final String amazonUserUri,
			final String goodreadsUserUri) {
		this.amazonUserUri = amazonUserUri;
		// Replaces the ID given to the constructor with whatever this URI parses to.
		this.amazonUserId = GrokResourceUtils.parseIdFromURI(amazonUserUri);
		this.goodreadsUserUri = goodreadsUserUri;
		this.goodreadsUserId = GrokResourceUtils.parseIdFromURI(goodreadsUserUri);
		// Example: if the second URI parses to an ID, the state becomes REGISTERED_LINKED; if
		// parsing returns null, it becomes REGISTERED_UNLINKED. Either way the registered flag
		// stays true.
		this.authenticationState = goodreadsUserId != null ? AuthenticationState.REGISTERED_LINKED : AuthenticationState.REGISTERED_UNLINKED;
	}

	/**
	 * @see com.selvivo.kindle.application.
	 *      ICurrentProfileProvider#getAmazonDirectId()
	 */
	@Override
	public String getAmazonDirectId() {

		// Always throws, so code holding this provider must branch on isImpersonating before
		// asking for the directed ID.
		throw new UnsupportedOperationException("Not supported for impersonating");
	}

	@Override
	public String getAmazonUserUri() {
		return amazonUserUri;
	}

	@Override
	public String getAmazonUserId() {
		return amazonUserId;
	}

	@Override
	public String getGoodreadsUserUri() {
		return goodreadsUserUri;
	}

	@Override
	public String getGoodreadsUserId() {
		return goodreadsUserId;
	}

	@Override
	public boolean isFacebookConnected() {
		return isFacebookConnected;
	}

	@Override
	public void setFacebookConnected(final boolean isConnected) {
		isFacebookConnected = isConnected;
	}
}
