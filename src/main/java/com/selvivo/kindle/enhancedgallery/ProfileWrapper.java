/*
 * Wraps a single Profile so it can be stored as a gallery item and handed to ProfileImageProvider.
 */
package com.selvivo.kindle.enhancedgallery;

import amazon.widget.compound.enhancedgallery.EnhancedGalleryItem;

import com.amazon.kindle.grok.Profile;

public class ProfileWrapper implements EnhancedGalleryItem {
  protected Profile mProfile;

  public ProfileWrapper(Profile aProfile) {
    mProfile = aProfile;
  }

  public Profile getProfile() {
    return mProfile;
  }
}
