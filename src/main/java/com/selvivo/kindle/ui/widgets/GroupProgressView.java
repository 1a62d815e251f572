/*
 * Overrides the inherited default image resource with the empty-groups drawable after the parent
 * constructor has run.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.selvivo.kindle.R;

public class GroupProgressView extends ProgressImageView {
  public GroupProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    defaultImgResId = R.drawable.ic_empty_groups;
  }
}
