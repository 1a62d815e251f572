/*
 * Supplies one ProfileProgressView per profile in a gallery, creating one when nothing is recycled
 * and loading the profile image at the default actor thumbnail size. Each view gets the profile's
 * display name as its description and a click handler that passes the profile to the listener.
 * Width, height and padding are fixed at construction and reported back to the gallery.
 */
package com.selvivo.kindle.enhancedgallery;

import amazon.widget.compound.enhancedgallery.EnhancedGalleryItemViewProvider;

import android.content.Context;
import android.view.View;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Profile;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.imagehandler.ImageDownloadConfig;
import com.selvivo.kindle.ui.widgets.ProfileProgressView;
import com.selvivo.kindle.utils.AccessibilityUtils;

public class ProfileImageProvider implements EnhancedGalleryItemViewProvider<ProfileWrapper> {
  private static final Log LOG = new Log("GR.ProfileImageProvider");

  private final Context mContext;
  private OnProfileItemClickListener listener;
  private final IImageDownloader mImageDownloader;

  private int mWidth;
  private int mHeight;
  private int mPadding;

  /**
   * The width, height and padding are returned unchanged from the getView size methods.
   */
  public ProfileImageProvider(Context context, IImageDownloader imageDownloader, OnProfileItemClickListener listener, int imageWidth, int imageHeight, int imagePadding) {
    this.mContext = context;
    this.mImageDownloader = imageDownloader;

    this.mWidth = imageWidth;
    this.mHeight = imageHeight;
    this.mPadding = imagePadding;
    this.listener = listener;
  }

  @Override
  public int getViewWidth() {
    return mWidth;
  }

  @Override
  public int getViewHeight() {
    return mHeight;
  }

  @Override
  public int getViewHorizontalPadding() {
    return mPadding;
  }

  @Override
  public View getView(View convertView, final ProfileWrapper profile) {
    // The view is created here only when nothing is recycled, so a recycled view keeps its earlier
    // type.
    if (convertView == null) {
      convertView = new ProfileProgressView(mContext);
    }

    // A recycled view of another type gets no image, and an error is logged with a new Exception
    // attached only to capture the call stack.
    if (convertView instanceof ProfileProgressView) {
      ProfileProgressView instance = (ProfileProgressView) convertView;
      instance.loadImage(profile.getProfile().getImageURL(), mImageDownloader, ImageDownloadConfig.getDefaultActorThumbnailConfig(mContext));
    } else {
      LOG.e(DataClassification.NONE, false, new Exception("For stack trace to source"),
          "view not ProfileProgressView: %s", convertView.getClass());
    }

    // Description and click handler are set even when the image load was skipped, so every view
    // returned stays announceable and clickable.
    convertView.setContentDescription(LString.getSafeDisplay(profile.getProfile().getDisplayName()));
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A null listener makes clicks do nothing.
        if (listener != null) {
          listener.onProfileItemClicked(profile.getProfile());
        }
      }
    });
    AccessibilityUtils.setContentDescriptionAsLink(convertView, convertView.getContentDescription());

    return convertView;
  }

  @Override
  public View getLoadingView() {
    // Returning null means this provider supplies no loading view.
    return null;
  }

  public interface OnProfileItemClickListener {
    public void onProfileItemClicked(Profile profile);
  }

}
