/*
 * Base for the read-more link under a block of text. setReadMoreState sets the link's label,
 * accessibility text, visibility and click handler for one of three states. A click then calls
 * onReadMoreClicked or onReadLessClicked, which subclasses override.
 */
package com.selvivo.kindle.ui.listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvivo.kindle.R;

public abstract class ReadMoreListener
{
    protected TextView readMoreView;
    /**
     * The default read-more label and accessibility text. setReadMoreStrings can replace them, but
     * the read-less ones are fixed.
     */
    protected int readMoreStringId = R.string.read_more;
    protected int readMoreAccessibilityStringId = R.string.read_more_accessibility;

    protected ReadMoreListener(TextView readMoreView)
    {
        this.readMoreView = readMoreView;
    }

    public enum ReadMoreState {HIDDEN, READ_MORE, READ_LESS};

    public void setReadMoreState(ReadMoreState readMoreState)
    {
        // Each visible state installs a new click listener, so only the most recent state decides
        // which callback a click reaches.
        switch (readMoreState)
        {
            case HIDDEN:
                // Only hides the view and leaves its text and click listener as they were, so a
                // later visible state must set them again.
                this.readMoreView.setVisibility(View.GONE);
                break;
            case READ_MORE:
                // Reads the string ids as they are now, so changes made by setReadMoreStrings take
                // effect only at the next switch to READ_MORE.
                this.readMoreView.setText(this.readMoreStringId);
                this.readMoreView.setContentDescription(this.readMoreView.getContext().getResources().getString(this.readMoreAccessibilityStringId));
                this.readMoreView.setVisibility(View.VISIBLE);
                this.readMoreView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        onReadMoreClicked();
                    }
                });
                break;
            case READ_LESS:
                this.readMoreView.setText(R.string.read_less);
                this.readMoreView.setContentDescription(this.readMoreView.getContext().getResources().getString(R.string.read_less_accessibility));
                this.readMoreView.setVisibility(View.VISIBLE);
                this.readMoreView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        onReadLessClicked();
                    }
                });
                break;
        }
    }

    /**
     * A click on read-more; by default it passes no arguments on to the Bundle form.
     */
    public void onReadMoreClicked()
    {
        onReadMoreClicked((Bundle) null);
    }

    /**
     * The form that takes the arguments of the view to open; does nothing by default.
     */
    public void onReadMoreClicked(Bundle originalArgs)
    {

    }

    /**
     * Does nothing by default. A subclass that never enters READ_LESS, or does not override this,
     * gets no action from a read-less tap.
     */
    public void onReadLessClicked()
    {

    }

    /**
     * Only stores the ids and does not refresh the view.
     */
    public void setReadMoreStrings(int readMoreStringId, int readMoreAccessibilityStringId)
    {
        this.readMoreStringId = readMoreStringId;
        this.readMoreAccessibilityStringId = readMoreAccessibilityStringId;
    }
}
