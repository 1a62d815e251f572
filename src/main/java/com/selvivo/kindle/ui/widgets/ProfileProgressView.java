/*
 * A ProgressImageView whose fallback image, shown on a load error or an empty result, is the
 * unknown-profile drawable.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.selvivo.kindle.R;

public class ProfileProgressView extends ProgressImageView {
    public ProfileProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultImgResId = R.drawable.unknown_profile_empty;
    }

    public ProfileProgressView(Context context) {
        super(context);
        defaultImgResId = R.drawable.unknown_profile_empty;
    }
}
