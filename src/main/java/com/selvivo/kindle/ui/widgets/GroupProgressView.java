package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.GoodResourceCallback;
import com.selvivo.kindle.imagehandler.ImageConfig;
import com.selvivo.kindle.imagehandler.ImageDownloader;

/**
 * Progress image that falls back to the empty-groups drawable.
 */
public class GroupProgressView extends ProgressImageView {
  public GroupProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Set after the super constructor, so any use of the default during super construction sees
    // the parent's value.
    defaultImgResId = R.drawable.ic_empty_groups;
  }

  /** Loads through the image downloader, drawing the same loading, loaded and error states. */
  public void loadImage(Context context, String imageUrl, ImageDownloader imageDownloader, ImageConfig imageConfig) {
    if (TextUtils.isEmpty(imageUrl)) {
      callback.onImageEmpty();
      return;
    }
    imageDownloader.download(context, imageConfig.returnModifiedUrl(imageUrl), imageView, new GoodResourceCallback() {
      @Override
      public void onLoadStarted() {
        callback.onStartLoadingImage();
      }

      @Override
      public void onResourceReady(Drawable resource) {
        callback.onImageLoaded(resource);
      }

      @Override
      public void onError() {
        callback.onImageError();
      }

      @Override
      public void onLoadCleared(Drawable placeholder) {
        callback.onStartLoadingImage();
      }
    });
  }
}
