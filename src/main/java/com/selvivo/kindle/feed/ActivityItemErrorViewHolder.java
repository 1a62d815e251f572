/*
 * Holds the subviews of a feed row that shows a failed load and switches them between a loading
 * spinner and a tappable error message with a retry icon. setLoadingState picks which of the two
 * is shown, and setRetryOnClick puts one listener on both the text and the icon so either tap
 * triggers the retry.
 */
package com.selvivo.kindle.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.LoadingState;

public class ActivityItemErrorViewHolder {
  public ImageView retryIcon;
  public TextView errorText;
  public View activityView;
  public ProgressBar loadingSpinner;

  public ActivityItemErrorViewHolder(View activityView) {
    this.activityView = activityView;
    errorText = activityView.findViewById(R.id.error_text);
    retryIcon = activityView.findViewById(R.id.retry_icon);
    loadingSpinner = activityView.findViewById(R.id.loading_spinner);
  }

  /**
   * Any state other than LOADING shows the error. INVISIBLE keeps the row's size steady while it
   * toggles. A null state throws because equals is called on it.
   */
  public void setLoadingState(LoadingState state) {
    if (state.equals(LoadingState.LOADING)) {
      errorText.setVisibility(View.INVISIBLE);
      retryIcon.setVisibility(View.INVISIBLE);
      loadingSpinner.setVisibility(View.VISIBLE);
    } else {
      errorText.setVisibility(View.VISIBLE);
      retryIcon.setVisibility(View.VISIBLE);
      loadingSpinner.setVisibility(View.INVISIBLE);
    }
  }

  public void setRetryOnClick(View.OnClickListener loadRetry) {
    errorText.setOnClickListener(loadRetry);
    retryIcon.setOnClickListener(loadRetry);
  }
}
