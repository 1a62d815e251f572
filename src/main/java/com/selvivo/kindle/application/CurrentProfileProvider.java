/*
 * Holds the current user's identity and link state, and stores the two user URIs through a
 * PreferenceManager so they survive restarts. Without an amazonDirectId the instance is
 * UNREGISTERED and never reads preferences. With one, it loads both URIs, and parseUserUris
 * derives the ids and sets the state to REGISTERED_LINKED when a goodreads id parses, or
 * REGISTERED_UNLINKED otherwise. setUserUris is the only write path: it persists both URIs and
 * parses them again, so the ids and the state follow the URIs.
 */
package com.selvivo.kindle.application;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.android.util.PreferenceManager;

/**
 * Implementation of {@link ICurrentProfileProvider} which provides basic
 * reading and modification of current user info from shared preferences.
 * 
 */
public class CurrentProfileProvider implements ICurrentProfileProvider {
	private static final Log LOG = new Log("GR.CurrentProfileProvider");
	private static final String KEY_GOODREADS_USER_URI = "GoodreadsUserUri";
	private static final String KEY_AMAZON_USER_URI = "AmazonUserUri";
  private AuthenticationState authenticationState;
	private PreferenceManager preferenceManager;
  private String goodreadsUserUri;
	private String goodreadsUserId;
  private String amazonDirectId;
  private String amazonUserUri;
	private String amazonUserId;
  private boolean isFacebookConnected;

	public CurrentProfileProvider(String amazonDirectId, PreferenceManager preferenceManager) {
		this.amazonDirectId = amazonDirectId;
		this.preferenceManager = preferenceManager;
    if (amazonDirectId != null) {
      // Overwritten by parseUserUris a few lines below, which always picks LINKED or UNLINKED, so
      // this value is not seen after construction.
      this.authenticationState = AuthenticationState.REGISTERED_LINK_UNKNOWN;
      this.goodreadsUserUri = preferenceManager.getString(KEY_GOODREADS_USER_URI, null);
      this.amazonUserUri = preferenceManager.getString(KEY_AMAZON_USER_URI, null);
      parseUserUris();
		} else {
      this.authenticationState = AuthenticationState.UNREGISTERED;
    }
	}

  public boolean isImpersonating() {
    return false;
  }

  public AuthenticationState getAuthenticationState() {
    return authenticationState;
  }

  public boolean isDeviceRegistered() {
    return isAmazonRegistered();
  }

  public boolean isAmazonRegistered() {
    return authenticationState.isAmazonRegistered();
  }

  public void setUserUris(String newAmazonUserUri,
                          String newGoodreadsUserUri) {
    // Logged as CONFIDENTIAL because the URIs identify the user.
    LOG.v(DataClassification.CONFIDENTIAL, true,
        "Setting user uris: Amazon: %s Goodreads: %s", newAmazonUserUri, newGoodreadsUserUri);
    amazonUserUri = newAmazonUserUri;
    goodreadsUserUri = newGoodreadsUserUri;
    // Also moves an UNREGISTERED instance into a registered state, since parseUserUris sets the
    // state unconditionally.
    preferenceManager.setString(KEY_GOODREADS_USER_URI, goodreadsUserUri);
    preferenceManager.setString(KEY_AMAZON_USER_URI, amazonUserUri);
    parseUserUris();
  }

  private void parseUserUris() {
    amazonUserId = GrokResourceUtils.parseIdFromURI(amazonUserUri);
    goodreadsUserId = GrokResourceUtils.parseIdFromURI(goodreadsUserUri);
    this.authenticationState = (goodreadsUserId != null)
        ? AuthenticationState.REGISTERED_LINKED
        : AuthenticationState.REGISTERED_UNLINKED;
  }

  @Deprecated
	public String getAmazonDirectId() {
		return amazonDirectId;
	}

	public String getAmazonUserUri() {
		return amazonUserUri;
	}

  public String getAmazonUserId() {
    return amazonUserId;
  }

	public boolean isGoodreadsConnected() {
		// getGoodreadsConnected can return null, and null counts as not connected.
		return authenticationState.getGoodreadsConnected() != null && authenticationState.getGoodreadsConnected();
	}

	public String getGoodreadsUserUri() {
		return goodreadsUserUri;
	}

	public String getGoodreadsUserId() {
		return goodreadsUserId;
	}

  public boolean isFacebookConnected() {
    return isFacebookConnected;
  }

  /**
   * Kept in memory only, so the value starts as false for every new instance.
   */
  public void setFacebookConnected(boolean isFacebookConnected) {
    this.isFacebookConnected = isFacebookConnected;
  }
}
