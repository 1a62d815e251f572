package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import it.sephiroth.android.library.widget.HListView;

/**
 * The horizontal row of books in a rate-and-recommend row.
 */
public class RnRHListView extends HListView {
    public RnRHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
