/*
 * Acts as the profile for a developer-chosen user. It starts in REGISTERED_LINK_UNKNOWN holding
 * only an ID; setUserUris later fills in both URIs, reparses both IDs and settles the state as
 * linked or unlinked. Registration and impersonation checks always answer true, and the directed
 * ID is never available.
 */
package com.selvivo.kindle.application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.amazon.kindle.grok.CustomerUri;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.restricted.ResponseBodyPolicy;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.utils.ProfileUtils;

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

	private LoginMethod loginMethod;
	private boolean goodreadsAccountPool;
	private final MutableLiveData<Profile> profile = new MutableLiveData<Profile>();

	public ImpersonatingProfileProvider(String sampleAmazonUserId, LoginMethod loginMethod, boolean goodreadsAccountPool) {
		this(sampleAmazonUserId);
		this.loginMethod = loginMethod;
		this.goodreadsAccountPool = goodreadsAccountPool;
	}

	@Override public boolean isRegistered() { return true; }
	@Override public LoginMethod getLoginMethod() { return loginMethod; }
	@Override public boolean isLoggedInWithGoodreadsOAuth() { return false; }
	@Override public boolean usesGoodreadsMap() { return goodreadsAccountPool; }
	@Override public String getDirectedID() { return null; }

	@Override
	public CustomerUri getCustomerUri() {
		return goodreadsUserUri == null ? null : new CustomerUri() {
			public String getAmazonUri() { return amazonUserUri; }
			public String getGoodreadsUri() { return goodreadsUserUri; }
		};
	}

	@Override
	public void setCustomerUri(CustomerUri customerUri) {
		setUserUris(customerUri == null ? null : customerUri.getAmazonUri(), customerUri == null ? null : customerUri.getGoodreadsUri());
	}

	@Override public Profile getUserProfile() { return profile.getValue(); }
	@Override public void setProfile(Profile p) { profile.postValue(p); }
	@Override public LiveData<Profile> getLiveDataUserProfile() { return profile; }
	@Override public String getProfileId() { return goodreadsUserId; }
	@Override public String getLibraryId() { return getUserProfile() == null ? null : GrokResourceUtils.parseIdFromURI(getUserProfile().getURI()); }
	@Override public boolean isAmazonConnected() { return amazonUserUri != null; }
	@Override public String getGoodreadsAuthorUri() { return getUserProfile() == null ? null : getUserProfile().getAuthorUri(); }
	@Override public boolean isFirstPersonProfile(String profileUri) { return profileUri.equals(goodreadsUserUri); }
	@Override public boolean isAuthorProfile() { return getGoodreadsAuthorUri() != null && !getGoodreadsAuthorUri().isEmpty(); }
	@Override public boolean isProfileUrlMatching(String url) { return getUserProfile() != null && url.equals(getUserProfile().getWebUrl()); }
	@Override public void clearLoginState() { setUserUris(null, null); setProfile(null); }

	@Override
	public void refreshProfile(LoadingKcaService pageKcaService, String sectionName) {
		fetchProfile(pageKcaService, new FetchProfileHandler() {
			public void onSuccess(Profile p) { setProfile(p); }
		}, sectionName);
	}

	@Override
	public KcaSingleTask fetchProfile(LoadingKcaService pageKcaService, final FetchProfileHandler fetchHandler, String sectionName) {
		GetProfileRequest request = new GetProfileRequest(goodreadsUserUri);
		request.setViewerURI(goodreadsUserUri);
		return run(pageKcaService, request, sectionName, fetchHandler, null);
	}

	@Override
	public KcaSingleTask fetchCustomerUri(LoadingKcaService pageKcaService, final FetchProfileLinkHandler fetchHandler, String sectionName) {
		return run(pageKcaService, ProfileUtils.getAccountLookupRequest(), sectionName, null, fetchHandler);
	}

	/** Runs the request on the page's service and answers the one handler given. */
	private KcaSingleTask run(LoadingKcaService pageKcaService, GrokServiceRequest request, String sectionName,
			final FetchProfileHandler profileHandler, final FetchProfileLinkHandler linkHandler) {
		request.setSectionName(sectionName);
		KcaSingleTask task = new KcaSingleTask(request) {
			@Override
			public void onSuccess(KcaResponse r) {
				if (profileHandler != null) profileHandler.onSuccess((Profile) r.getGrokResource());
				else linkHandler.onSuccess(this, r);
			}

			@Override
			public boolean handleException(Exception ex) {
				if (profileHandler != null) profileHandler.handleException();
				else linkHandler.handleException();
				return super.handleException(ex);
			}
		};
		if (linkHandler != null) {
			// The link handler parses the raw body itself, and no account found (404) is an answer.
			request.setResponseBodyPolicy(ResponseBodyPolicy.RETURN_RAW);
			task.setAdditionalSuccessfulCodes(404);
		}
		pageKcaService.execute(task);
		return task;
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
