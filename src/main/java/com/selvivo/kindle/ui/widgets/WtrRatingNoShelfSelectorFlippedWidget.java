/*
 * Rating widget without a shelf selector that differs from its parent only in the layout it passes
 * up, wtr_no_shelf_selector_flipped.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.widgets.wtr.WtrRatingNoShelfSelectorWidget;

/**
 * A WTR widget without shelf selector that uses the flipped layout.
 */
public class WtrRatingNoShelfSelectorFlippedWidget extends WtrRatingNoShelfSelectorWidget {

    public WtrRatingNoShelfSelectorFlippedWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs, R.layout.wtr_no_shelf_selector_flipped);
    }

}
