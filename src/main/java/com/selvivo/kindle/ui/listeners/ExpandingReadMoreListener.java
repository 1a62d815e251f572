/*
 * Read-more control that expands and collapses an EllipsizingTextView in place, flipping the link
 * between its read-more and read-less states.
 */
package com.selvivo.kindle.ui.listeners;

import android.os.Bundle;
import android.widget.TextView;

import com.selvivo.kindle.ui.widgets.EllipsizingTextView;

public class ExpandingReadMoreListener extends ReadMoreListener {

    private final EllipsizingTextView textView;

    public ExpandingReadMoreListener(TextView readMoreView, EllipsizingTextView textView)
    {
        super(readMoreView);

        this.textView = textView;
    }

    public void onReadMoreClicked(Bundle originalArgs)
    {
        // The text is expanded first; the link then switches to read-less, which rebinds its click
        // to onReadLessClicked.
        textView.expandText();
        setReadMoreState(ReadMoreState.READ_LESS);
    }

    public void onReadLessClicked()
    {
        // The reverse of onReadMoreClicked, which restores the read-more label and click handler.
        textView.collapseText();
        setReadMoreState(ReadMoreState.READ_MORE);
    }
}
