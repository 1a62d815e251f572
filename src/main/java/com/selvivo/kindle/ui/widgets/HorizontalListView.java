package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import it.sephiroth.android.library.widget.HListView;

/**
 * A list laid out in a row, e.g. the shoveler of suggested people.
 */
public class HorizontalListView extends HListView {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
