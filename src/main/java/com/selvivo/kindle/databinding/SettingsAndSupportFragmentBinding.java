/*
 * Binds the settings and support screen, whose root is a ScrollView, to sixteen typed fields.
 * These are text views, bars and a container typed as plain View, two image views, a sign-out
 * button and a FlexboxLayout. inflate builds the screen from
 * R.layout.settings_and_support_fragment, optionally attaches it to parent, and passes it to bind.
 * bind searches for the children one by one in alphabetical order of field name and builds the
 * binding only after all of them are found. The first missing child ends the search and is named
 * in a NullPointerException, so a returned binding never holds a null field.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;
import com.google.android.flexbox.FlexboxLayout;

public final class SettingsAndSupportFragmentBinding implements ViewBinding {
  /**
   * The root is kept private and returned by getRoot already typed as ScrollView, so callers need
   * no cast to reach the scroll container.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView aboutVersion;

  @NonNull
  public final TextView adsPolicy;

  @NonNull
  public final TextView appInterface;

  @NonNull
  public final View appInterfaceBar;

  @NonNull
  public final View appInterfaceContainer;

  @NonNull
  public final ImageView goodreadsImageView;

  @NonNull
  public final TextView landingTextView;

  @NonNull
  public final TextView language;

  @NonNull
  public final TextView openSourceSoftware;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final TextView settings;

  @NonNull
  public final View settingsBar;

  @NonNull
  public final ImageView settingsImageView;

  @NonNull
  public final Button signOutButton;

  @NonNull
  public final TextView termsOfUse;

  @NonNull
  public final FlexboxLayout termsPrivacyAndOssContainer;

  private SettingsAndSupportFragmentBinding(@NonNull ScrollView rootView,
      @NonNull TextView aboutVersion, @NonNull TextView adsPolicy, @NonNull TextView appInterface,
      @NonNull View appInterfaceBar, @NonNull View appInterfaceContainer,
      @NonNull ImageView goodreadsImageView, @NonNull TextView landingTextView,
      @NonNull TextView language, @NonNull TextView openSourceSoftware,
      @NonNull TextView privacyPolicy, @NonNull TextView settings, @NonNull View settingsBar,
      @NonNull ImageView settingsImageView, @NonNull Button signOutButton,
      @NonNull TextView termsOfUse, @NonNull FlexboxLayout termsPrivacyAndOssContainer) {
    this.rootView = rootView;
    this.aboutVersion = aboutVersion;
    this.adsPolicy = adsPolicy;
    this.appInterface = appInterface;
    this.appInterfaceBar = appInterfaceBar;
    this.appInterfaceContainer = appInterfaceContainer;
    this.goodreadsImageView = goodreadsImageView;
    this.landingTextView = landingTextView;
    this.language = language;
    this.openSourceSoftware = openSourceSoftware;
    this.privacyPolicy = privacyPolicy;
    this.settings = settings;
    this.settingsBar = settingsBar;
    this.settingsImageView = settingsImageView;
    this.signOutButton = signOutButton;
    this.termsOfUse = termsOfUse;
    this.termsPrivacyAndOssContainer = termsPrivacyAndOssContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsAndSupportFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-derived layout params but
    // returns the ScrollView itself. Returning parent instead would make the cast in bind fail.
    View root = inflater.inflate(R.layout.settings_and_support_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsAndSupportFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so when the labeled block is left by a break it names the
    // child that was absent. Because the checks run in alphabetical field order, when several
    // children are missing only the earliest is reported: with both adsPolicy and termsOfUse
    // absent, the message names ads_policy.
    missingId: {
      id = R.id.about_version;
      TextView aboutVersion = ViewBindings.findChildViewById(rootView, id);
      if (aboutVersion == null) {
        break missingId;
      }

      id = R.id.ads_policy;
      TextView adsPolicy = ViewBindings.findChildViewById(rootView, id);
      if (adsPolicy == null) {
        break missingId;
      }

      id = R.id.app_interface;
      TextView appInterface = ViewBindings.findChildViewById(rootView, id);
      if (appInterface == null) {
        break missingId;
      }

      id = R.id.app_interface_bar;
      // appInterfaceBar is declared as plain View, so any view type carrying this ID is accepted.
      // Fields typed more narrowly, such as TextView, throw ClassCastException on a type mismatch.
      View appInterfaceBar = ViewBindings.findChildViewById(rootView, id);
      if (appInterfaceBar == null) {
        break missingId;
      }

      id = R.id.app_interface_container;
      View appInterfaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (appInterfaceContainer == null) {
        break missingId;
      }

      id = R.id.goodreads_imageView;
      // Image views, the button and the flexbox container are checked the same way, and a wrong
      // view type under one of these IDs fails at the assignment.
      ImageView goodreadsImageView = ViewBindings.findChildViewById(rootView, id);
      if (goodreadsImageView == null) {
        break missingId;
      }

      id = R.id.landing_textView;
      TextView landingTextView = ViewBindings.findChildViewById(rootView, id);
      if (landingTextView == null) {
        break missingId;
      }

      id = R.id.language;
      TextView language = ViewBindings.findChildViewById(rootView, id);
      if (language == null) {
        break missingId;
      }

      id = R.id.open_source_software;
      TextView openSourceSoftware = ViewBindings.findChildViewById(rootView, id);
      if (openSourceSoftware == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.settings;
      TextView settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.settings_bar;
      View settingsBar = ViewBindings.findChildViewById(rootView, id);
      if (settingsBar == null) {
        break missingId;
      }

      id = R.id.settings_image_view;
      ImageView settingsImageView = ViewBindings.findChildViewById(rootView, id);
      if (settingsImageView == null) {
        break missingId;
      }

      id = R.id.sign_out_button;
      // signOutButton must be a Button, or a subclass of it, for this assignment to succeed.
      Button signOutButton = ViewBindings.findChildViewById(rootView, id);
      if (signOutButton == null) {
        break missingId;
      }

      id = R.id.terms_of_use;
      TextView termsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUse == null) {
        break missingId;
      }

      id = R.id.terms_privacy_and_oss_container;
      // FlexboxLayout comes from the flexbox library, so the layout must use that class, or a
      // subclass, under this ID.
      FlexboxLayout termsPrivacyAndOssContainer = ViewBindings.findChildViewById(rootView, id);
      if (termsPrivacyAndOssContainer == null) {
        break missingId;
      }

      // The ScrollView cast is unchecked and only runs once all sixteen lookups have succeeded, so
      // a wrong root type surfaces as ClassCastException after the searches.
      return new SettingsAndSupportFragmentBinding((ScrollView) rootView, aboutVersion, adsPolicy,
          appInterface, appInterfaceBar, appInterfaceContainer, goodreadsImageView, landingTextView,
          language, openSourceSoftware, privacyPolicy, settings, settingsBar, settingsImageView,
          signOutButton, termsOfUse, termsPrivacyAndOssContainer);
    }
    // Runs only after a break. getResourceName resolves the stored id to its full name, for
    // example one ending in id/sign_out_button when the button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
