/*
 * Static helpers that assign ShelverActivity's three @Inject fields on a given instance, one field
 * per method. They write the fields directly from the same package, so those fields cannot be
 * private.
 */
package com.selvivo.kindle.ui.activity.shelver;

import com.amazon.identity.auth.device.api.AuthenticationType;
import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kindle.imagehandler.ImageDownloader;

public abstract class ShelverActivity_MembersInjector {
  public static void injectImageDownloader(ShelverActivity instance, ImageDownloader imageDownloader) {
    instance.imageDownloader = imageDownloader;
  }

  public static void injectBundleSizeReporter(ShelverActivity instance, BundleSizeReporter bundleSizeReporter) {
    instance.bundleSizeReporter = bundleSizeReporter;
  }

  public static void injectAuthenticationType(ShelverActivity instance, AuthenticationType authenticationType) {
    instance.authenticationType = authenticationType;
  }
}
