/*
 * Wraps the my-books layout root, a RelativeLayout, with no child references, so getRoot is its
 * only use. bind checks only for a null root and casts it.
 */
package com.selvivo.kindle.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentMyBooksBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private FragmentMyBooksBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyBooksBinding bind(@NonNull View rootView) {
    // No child ids are looked up, so the null check is the only validation; a non-RelativeLayout
    // root fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentMyBooksBinding((RelativeLayout) rootView);
  }
}
