/*
 * Serves as the base for fragments that show part of a profile. It reads the profile URI from the
 * fragment arguments in onCreate and compares it with the signed-in user's URI to tell whether the
 * profile is the viewer's own.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;

public abstract class AbstractProfileSubFragment<T> extends GoodFragment<T> {

	private String profileUri;
	
	public static final String PROFILE_URI = "profile_uri";
	
	/**
	 * Builds arguments under the same key that onCreate reads.
	 */
	public static Bundle getArgumentBundle(String profileUri) {
		Bundle arguments = new Bundle();
        arguments.putString(PROFILE_URI, profileUri);
        return arguments;		
	}
	
	@Override
  public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    Bundle args = getArguments();
    
		if (args != null && args.getString(PROFILE_URI) != null) {
			this.profileUri = args.getString(PROFILE_URI);
		} 
	}
	
	public String getProfileUri() {
		return this.profileUri;
	}
	
	/**
	 * Valid only after onCreate has stored a URI. If the arguments lacked one, profileUri is null
	 * and this throws.
	 */
	public final boolean isFirstPersonProfile() {
	    return this.profileUri.equals(currentProfileProvider.getGoodreadsUserUri());
	}
}
